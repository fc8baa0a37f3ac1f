/*
 * Finds every class in the project carrying one of the annotations named in the three config
 * enums, turns them into ApiService entries with ApiServiceCollector, and shows them as a fully
 * expanded tree grouped by module. The filter field and the tree share one rule: every change to
 * the filter text rebuilds the whole tree from a fresh project search. The constructor installs
 * the renderer and the listeners before the first reload, so the first tree is drawn the same way
 * as later ones. Choosing a method node hands its PsiMethod to the Request tab's DocGenerator.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.AnnotatedElementsSearch;
import com.intellij.ui.content.Content;
import com.intellij.util.PsiNavigateUtil;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.RfrCommonUiProperties;
import io.github.zenvavan.plugin.fastrequest.config.RfrUiProperties;
import io.github.zenvavan.plugin.fastrequest.model.ApiService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The APIs tab: the project's endpoints by module, package and class, filtered by the text
 * typed above them. Enter or a double click on an endpoint generates its request into the Request
 * tab; the "Apis.RunSwitchTab" and "Apis.RunJumpMethod" switches decide whether the Request tab is
 * then selected and the method's source opened.
 */
public class ApisPanel extends JPanel {

    /**
     * Passed to ApiServiceCollector.populateTree on each reload, together with the services
     * grouped by module.
     */
    private static final List<String> METHOD_TYPES = List.of("GET", "POST", "PUT", "DELETE", "PATCH", "HEAD", "OPTIONS");

    private final Project project;
    private final ToolWindow toolWindow;
    private final JPanel content = new JPanel(new BorderLayout());
    private final JTextField filter = new JTextField();
    /**
     * Starts with an empty root; reload replaces the whole model each time.
     */
    private final JTree tree = new JTree(new DefaultMutableTreeNode());

    public ApisPanel(Project project, ToolWindow toolWindow) {
        super(new BorderLayout());
        this.project = project;
        this.toolWindow = toolWindow;
        // With the root hidden, the module nodes appear as the top-level rows.
        tree.setRootVisible(false);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                // Node kinds are told apart by type: any ApiTreeNode supplies its own icon, and an
                // endpoint row reads method, URL, two spaces, description, e.g. GET /users and
                // List users give "GET /users  List users".
                if (value instanceof ApiTreeNode) {
                    setIcon(((ApiTreeNode<?>) value).getIcon(expanded));
                }
                if (value instanceof ApiMethodNode) {
                    ApiService.ApiMethod method = ((ApiMethodNode) value).getValue();
                    setText(method.getMethodType() + " " + method.getUrl() + "  " + method.getDescription());
                }
                return this;
            }
        });
        // run checks the selection itself, so choosing a module, package or class row does
        // nothing.
        TreeUtils.onChoose(tree, this::run);
        // All three document events rebuild the tree, so each typed or deleted character searches
        // the project again.
        filter.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                reload();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                reload();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                reload();
            }
        });
        content.add(filter, BorderLayout.NORTH);
        content.add(new JScrollPane(tree), BorderLayout.CENTER);
        // Runs last, once the renderer and the listeners are in place.
        reload();
    }

    public JComponent getComponent() {
        return this;
    }

    public JComponent getContent() {
        return content;
    }

    /**
     * Builds the tree again from the project's controller classes.
     */
    public void reload() {
        // An empty filter keeps every method, because any URL contains the empty string.
        String text = filter.getText().trim();
        List<ApiService> services = ApiServiceCollector.buildApiServices(controllers(), project);
        // A case-sensitive substring match on the URL only: "user" keeps "/user/list" but not
        // "/User/list", and descriptions are not searched.
        services.forEach(service -> service.getApiMethodList().removeIf(method -> !method.getUrl().contains(text)));
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        ApiServiceCollector.populateTree(root, ApiServiceCollector.groupByModule(services), METHOD_TYPES);
        tree.setModel(new DefaultTreeModel(root));
        // A new model loses the previous expansion state, so every node is expanded again from the
        // root.
        TreeUtils.setSubtreeExpanded(tree, new TreePath(root), true);
    }

    /**
     * The classes that carry a Spring, Solon or JAX-RS controller annotation.
     */
    private List<PsiClass> controllers() {
        // The set stops a class that carries several of the annotations from appearing twice, and
        // it keeps the order in which classes were found.
        Set<PsiClass> classes = new LinkedHashSet<>();
        // The annotation types are looked up in allScope because they come from libraries; a
        // framework that is not on the classpath yields null and is dropped. The annotated classes
        // are searched only in projectScope.
        Stream.of(Stream.of(Constant.SpringControllerConfig.values()).map(Constant.SpringControllerConfig::getCode),
                        Stream.of(Constant.SolonControllerConfig.values()).map(Constant.SolonControllerConfig::getCode),
                        Stream.of(Constant.JaxRsMappingMethodConfig.values()).map(Constant.JaxRsMappingMethodConfig::getCode))
                .flatMap(codes -> codes)
                .map(code -> JavaPsiFacade.getInstance(project).findClass(code, GlobalSearchScope.allScope(project)))
                .filter(annotation -> annotation != null)
                .forEach(annotation -> classes.addAll(AnnotatedElementsSearch.searchPsiClasses(annotation, GlobalSearchScope.projectScope(project)).findAll()));
        return new ArrayList<>(classes);
    }

    private void run() {
        Object selected = tree.getLastSelectedPathComponent();
        if (!(selected instanceof ApiMethodNode)) {
            return;
        }
        PsiMethod method = ((ApiMethodNode) selected).getValue().getPsiMethod();
        // Called for its effect before the request is generated; its return value is not used.
        ApplicationManager.getApplication().getService(EndpointNameResolver.class).resolveName(method);
        // May return null, in which case no request is generated, but the tab switch and
        // navigation below still run. The false argument means this is not a regenerate, so any
        // saved API being shown stops being the current one.
        DocGenerator requestPanel = ApiRefreshService.getInstance(project);
        if (requestPanel != null) {
            requestPanel.update(false, method);
        }
        RfrUiProperties properties = RfrUiProperties.getInstance(project);
        // Content 0 is taken to be the Request tab; with no content the switch is skipped.
        Content requestContent = toolWindow.getContentManager().getContent(0);
        if (properties.get(RfrCommonUiProperties.APIS_RUN_SWITCH_TAB) && requestContent != null) {
            toolWindow.getContentManager().setSelectedContent(requestContent);
        }
        if (properties.get(RfrCommonUiProperties.APIS_RUN_JUMP_METHOD)) {
            PsiNavigateUtil.navigate(method);
        }
    }
}
