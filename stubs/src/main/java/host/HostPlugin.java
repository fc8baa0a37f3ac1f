// Part of the host: what the IDE knows of an installed plugin, read from its plugin.xml.
package host;

import com.intellij.ide.plugins.IdeaPluginDependency;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.extensions.PluginId;

import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A plugin's META-INF/plugin.xml. The plugin lives in a folder named after it in the IDE's
 * plugins folder.
 */
final class HostPlugin implements IdeaPluginDescriptor {

    final Element root;
    private final PluginId id;
    private final String name;
    private final String version;

    HostPlugin(URL pluginXml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        root = factory.newDocumentBuilder().parse(pluginXml.openStream()).getDocumentElement();
        id = PluginId.getId(text("id"));
        name = text("name");
        version = text("version");
    }

    private String text(String tag) {
        Element e = first(root, tag);
        return e == null ? null : e.getTextContent().trim();
    }

    static Element first(Element parent, String tag) {
        List<Element> all = children(parent, tag);
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The child elements with that tag, or all child elements for null.
     */
    static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    @Override
    public PluginId getPluginId() {
        return id;
    }

    @Override
    public ClassLoader getPluginClassLoader() {
        return HostPlugin.class.getClassLoader();
    }

    @Override
    public Path getPluginPath() {
        return PathManager.getPluginsDir().resolve(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getSinceBuild() {
        // Always null here, even where plugin.xml has an idea-version tag, whose since-build and
        // until-build the IDE's descriptor gives.
        return null;
    }

    @Override
    public String getUntilBuild() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public List<IdeaPluginDependency> getDependencies() {
        // Always empty here: the depends tags of plugin.xml are not read, unlike the IDE's
        // descriptor.
        return Collections.emptyList();
    }
}
