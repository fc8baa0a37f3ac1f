/*
 * Shows the project's saved collection as a fully expanded Swing tree of CollectionDetail nodes.
 * The renderer labels API nodes "METHOD name" and folders by name. Choosing an API node loads its
 * active parameter group into the request panel, switches to the tool window's first tab, and
 * opens the first method with the group's method name in the group's class. reload rebuilds the
 * whole model from CollectionDetailLoader, so it must be called again after the collection
 * changes.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.content.Content;
import com.intellij.util.PsiNavigateUtil;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration.CollectionDetail;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroupCollection;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

/**
 * The Navigate tab: the APIs saved in the project's collection (.fastRequest/collections), by folder.
 * Enter or a double click on an API shows it in the Request tab and opens its method's source.
 */
public class NavigatePanel extends JPanel {

    private final Project project;
    private final ToolWindow toolWindow;
    private final JPanel content = new JPanel(new BorderLayout());
    private final JTree tree = new JTree(new DefaultMutableTreeNode());

    public NavigatePanel(Project project, ToolWindow toolWindow) {
        super(new BorderLayout());
        this.project = project;
        this.toolWindow = toolWindow;
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                CollectionDetail detail = (CollectionDetail) ((DefaultMutableTreeNode) value).getUserObject();
                if (detail != null && isApi(detail)) {
                    setText(detail.getParamGroup().getMethodType() + " " + detail.getName());
                } else if (detail != null) {
                    setText(detail.getName());
                }
                return this;
            }
        });
        TreeUtils.onChoose(tree, this::run);
        content.add(new JScrollPane(tree), BorderLayout.CENTER);
        // Fills the tree at once, replacing the empty placeholder root.
        reload();
    }

    public JComponent getComponent() {
        return this;
    }

    public JComponent getContent() {
        return content;
    }

    /**
     * Reads the collection again.
     */
    public void reload() {
        // The whole model is swapped, so any earlier expansion and selection are lost, and every
        // node is then expanded again.
        DefaultMutableTreeNode root = node(CollectionDetailLoader.loadCollectionTree(project));
        tree.setModel(new DefaultTreeModel(root));
        TreeUtils.setSubtreeExpanded(tree, new TreePath(root), true);
    }

    private static DefaultMutableTreeNode node(CollectionDetail detail) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(detail);
        // Depth-first copy: each child detail becomes a child node, in list order.
        detail.getChildList().forEach(child -> node.add(node(child)));
        return node;
    }

    private static boolean isApi(CollectionDetail detail) {
        // Folders lack a file path or a parameter group; only nodes with both are APIs and can be
        // chosen.
        return StringUtils.isNotBlank(detail.getFilePath()) && detail.getParamGroup() != null;
    }

    private void run() {
        Object selected = tree.getLastSelectedPathComponent();
        CollectionDetail detail = selected == null ? null : (CollectionDetail) ((DefaultMutableTreeNode) selected).getUserObject();
        if (detail == null || !isApi(detail)) {
            return;
        }
        // Uses the active group if apiParamGroup holds it, otherwise the detail's own group.
        ParamGroupCollection group = detail.getApiParamGroup().getOrDefault(detail.getActiveGroup(), detail.getParamGroup());
        DocGenerator requestPanel = ApiRefreshService.getInstance(project);
        // With no request panel for the project nothing is loaded, but the tab switch and the
        // navigation still happen.
        if (requestPanel != null) {
            requestPanel.setDetail(detail, group);
        }
        // Index 0 is taken as the Request tab; a tool window with no content skips the switch.
        Content requestContent = toolWindow.getContentManager().getContent(0);
        if (requestContent != null) {
            toolWindow.getContentManager().setSelectedContent(requestContent);
        }
        // If the class name is blank or the class is not found in all scopes, methods stays empty
        // and nothing is opened.
        PsiClass psiClass = StringUtils.isBlank(group.getClassName()) ? null
                : JavaPsiFacade.getInstance(project).findClass(group.getClassName(), GlobalSearchScope.allScope(project));
        // Inherited methods are searched too; with overloads, the first one found is opened.
        PsiMethod[] methods = psiClass == null ? new PsiMethod[0] : psiClass.findMethodsByName(group.getMethod(), true);
        if (methods.length > 0) {
            PsiNavigateUtil.navigate(methods[0]);
        }
    }
}
