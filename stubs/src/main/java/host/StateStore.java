// Part of the host: keeps the persistent components in their files, in the IDE's XML format.
package host;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.serialization.MutableAccessor;
import com.intellij.util.xml.dom.XmlDomReader;
import com.intellij.util.xml.dom.XmlElement;
import com.intellij.util.xmlb.BeanBinding;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The files of the components of one level: a project's .idea folder (root tag "project") or the
 * IDE's options folder (root tag "application"). Each file holds one {@code <component name=..>}
 * per component kept in it, whose options are the state's properties. The core's own reader
 * turns them back into the state.
 */
final class StateStore {

    private final Path dir;
    private final String rootTag;
    private final List<PersistentStateComponent<?>> components = new ArrayList<>();

    StateStore(Path dir, String rootTag) {
        this.dir = dir;
        this.rootTag = rootTag;
    }

    private Path fileOf(State state) {
        String file = state.storages().length == 0 ? StoragePathMacros.WORKSPACE_FILE : state.storages()[0].value();
        return dir.resolve(StoragePathMacros.WORKSPACE_FILE.equals(file) ? "workspace.xml" : file);
    }

    /**
     * Gives the component its stored state, if its file holds one, and keeps it to be saved.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void load(Object service) throws Exception {
        State state = service.getClass().getAnnotation(State.class);
        if (!(service instanceof PersistentStateComponent) || state == null) {
            return;
        }
        PersistentStateComponent component = (PersistentStateComponent) service;
        components.add(component);
        Path file = fileOf(state);
        // When the file or the matching component is absent, loadState is simply not called,
        // whereas the IDE then calls the component's noStateLoaded, which this stub never does.
        if (!Files.exists(file)) {
            return;
        }
        XmlElement root;
        try (InputStream in = Files.newInputStream(file)) {
            root = XmlDomReader.readXmlAsModel(in);
        }
        for (XmlElement child : root.children) {
            if ("component".equals(child.name) && state.name().equals(child.getAttributeValue("name"))) {
                component.loadState(XmlSerializer.getBeanBinding(stateClass(component)).deserialize(null, child));
            }
        }
    }

    private static Class<?> stateClass(PersistentStateComponent<?> component) {
        for (Class<?> c = component.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == PersistentStateComponent.class) {
                    return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return component.getState().getClass();
    }

    void saveAll() throws Exception {
        for (PersistentStateComponent<?> component : components) {
            Object value = component.getState();
            if (value != null) {
                save(component.getClass().getAnnotation(State.class), value);
            }
        }
    }

    private void save(State state, Object value) throws Exception {
        Path file = fileOf(state);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc;
        if (Files.exists(file)) {
            doc = factory.newDocumentBuilder().parse(file.toFile());
        } else {
            doc = factory.newDocumentBuilder().newDocument();
            Element root = doc.createElement(rootTag);
            if ("project".equals(rootTag)) {
                root.setAttribute("version", "4");
            }
            doc.appendChild(root);
        }
        Element root = doc.getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "component".equals(n.getNodeName()) && state.name().equals(((Element) n).getAttribute("name"))) {
                root.removeChild(n);
                break;
            }
        }
        Element component = doc.createElement("component");
        component.setAttribute("name", state.name());
        writeBean(doc, component, value);
        root.appendChild(component);
        for (Node n = root.getFirstChild(); n != null; ) {
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().isBlank()) {
                root.removeChild(n);
            }
            n = next;
        }
        Files.createDirectories(file.getParent());
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        // The file is rewritten on every save, changed or not, whereas the IDE writes a storage
        // file only when its content changed.
        transformer.transform(new DOMSource(doc), new StreamResult(file.toFile()));
    }

    private static boolean isSimple(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum;
    }

    private static String text(Object value) {
        return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
    }

    /**
     * One option per property with a value, as the IDE writes a bean.
     */
    private static void writeBean(Document doc, Element parent, Object bean) {
        // Every property with a value is written, default or not, each as an option element, while
        // the IDE's serializer leaves out values equal to the bean's defaults and lets annotations
        // such as Tag or Attribute change the form.
        for (MutableAccessor accessor : BeanBinding.getAccessors(bean.getClass())) {
            Object value = accessor.read(bean);
            if (value == null) {
                continue;
            }
            Element option = doc.createElement("option");
            option.setAttribute("name", accessor.getName());
            if (isSimple(value)) {
                option.setAttribute("value", text(value));
            } else {
                option.appendChild(element(doc, value));
            }
            parent.appendChild(option);
        }
    }

    /**
     * A value that is not a plain option: a list, a map, or a bean under its class's name.
     */
    private static Element element(Document doc, Object value) {
        if (value instanceof Collection) {
            Element list = doc.createElement("list");
            for (Object item : (Collection<?>) value) {
                if (isSimple(item)) {
                    Element option = doc.createElement("option");
                    option.setAttribute("value", text(item));
                    list.appendChild(option);
                } else if (item != null) {
                    list.appendChild(element(doc, item));
                }
            }
            return list;
        }
        if (value instanceof Map) {
            Element map = doc.createElement("map");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Element e = doc.createElement("entry");
                e.setAttribute("key", text(entry.getKey()));
                if (isSimple(entry.getValue())) {
                    e.setAttribute("value", text(entry.getValue()));
                } else if (entry.getValue() != null) {
                    Element v = doc.createElement("value");
                    v.appendChild(element(doc, entry.getValue()));
                    e.appendChild(v);
                }
                map.appendChild(e);
            }
            return map;
        }
        Element bean = doc.createElement(value.getClass().getSimpleName());
        writeBean(doc, bean, value);
        return bean;
    }
}
