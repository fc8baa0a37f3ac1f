// Stand-in for the IDE's class com.intellij.openapi.options.ShowSettingsUtil.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The settings dialog with the pages registered in plugin.xml (applicationConfigurable): a tree of
 * the pages under their parents, as the IDE's settings tree lists them (a parent that is no page,
 * such as "tools", is a group of the IDE's), and the selected page's component, made and loaded by
 * reset() when first selected, in a scroll pane. The asked page is selected. On OK each page made writes itself with
 * apply() when modified; a page that refuses with a ConfigurationException is selected, its message
 * shown, and the dialog stays open.
 */
public class ShowSettingsUtil {

    private static final ShowSettingsUtil INSTANCE = new ShowSettingsUtil();
    private static final Map<String, Page> PAGES = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * A page of plugin.xml: its class, id, parent's id and name.
     */
    private record Page(Class<?> type, String id, String parentId, String name) {
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * A page of plugin.xml, registered by the host.
     */
    public static void register(Class<?> configurableClass, String id, String parentId, String displayName) {
        PAGES.put(id, new Page(configurableClass, id, parentId, displayName));
    }

    public static ShowSettingsUtil getInstance() {
        return INSTANCE;
    }

    public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
        Map<String, DefaultMutableTreeNode> nodes = new LinkedHashMap<>();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        synchronized (PAGES) {
            PAGES.forEach((id, page) -> nodes.put(id, new DefaultMutableTreeNode(page)));
            for (Page page : PAGES.values()) {
                (page.parentId().isEmpty() ? root : nodes.computeIfAbsent(page.parentId(), id -> {
                    DefaultMutableTreeNode group = new DefaultMutableTreeNode(id.substring(0, 1).toUpperCase() + id.substring(1));
                    root.add(group);
                    return group;
                })).add(nodes.get(page.id()));
            }
        }
        DefaultMutableTreeNode asked = nodes.values().stream()
                .filter(node -> node.getUserObject() instanceof Page && ((Page) node.getUserObject()).type() == configurableClass)
                .findFirst().orElseThrow(() -> new IllegalStateException("Cannot find configurable: " + configurableClass.getName()));
        JTree tree = new JTree(root);
        tree.setRootVisible(false);
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        JPanel pageArea = new JPanel(new BorderLayout());
        Map<Page, Configurable> made = new LinkedHashMap<>();
        Map<Page, JComponent> components = new LinkedHashMap<>();
        tree.addTreeSelectionListener(e -> {
            DefaultMutableTreeNode selected = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            pageArea.removeAll();
            if (selected != null && selected.getUserObject() instanceof Page) {
                Page page = (Page) selected.getUserObject();
                pageArea.add(components.computeIfAbsent(page, p -> {
                    Configurable configurable = made.computeIfAbsent(p, ShowSettingsUtil::create);
                    JComponent component = configurable.createComponent();
                    configurable.reset();
                    return component;
                }), BorderLayout.CENTER);
            }
            pageArea.revalidate();
            pageArea.repaint();
        });
        tree.setSelectionPath(new TreePath(asked.getPath()));
        JScrollPane treeScroll = new JScrollPane(tree);
        treeScroll.setPreferredSize(new Dimension(200, 0));
        JSplitPane center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, new JScrollPane(pageArea));
        DialogWrapper dialog = new DialogWrapper(project, true) {
            {
                init();
                setTitle("Settings");
                setSize(900, 650);
            }

            @Override
            protected JComponent createCenterPanel() {
                return center;
            }

            @Override
            protected void doOKAction() {
                for (Map.Entry<Page, Configurable> page : made.entrySet()) {
                    try {
                        if (page.getValue().isModified()) {
                            page.getValue().apply();
                        }
                    } catch (ConfigurationException e) {
                        tree.setSelectionPath(new TreePath(nodes.get(page.getKey().id()).getPath()));
                        Messages.showMessageDialog(e.getMessage(), "Cannot Save Settings", null);
                        return;
                    }
                }
                super.doOKAction();
            }
        };
        dialog.show();
    }

    private static Configurable create(Page page) {
        try {
            return (Configurable) page.type().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the settings page " + page.type().getName(), e);
        }
    }
}
