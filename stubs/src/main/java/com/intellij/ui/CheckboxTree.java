// Stand-in for the IDE's class com.intellij.ui.CheckboxTree.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A tree whose CheckedTreeNode rows show a check box before their text; a click on the box checks
 * or unchecks the node and, as in the IDE, the nodes under it.
 */
public class CheckboxTree extends JTree {

    /**
     * Only a mouse click on the box toggles a node here, while the IDE's tree also toggles the
     * selected node with the space key; no listener is told of the change.
     */
    public CheckboxTree() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = getPathForLocation(e.getX(), e.getY());
                Rectangle bounds = path == null ? null : getPathBounds(path);
                if (bounds != null && path.getLastPathComponent() instanceof CheckedTreeNode
                        && e.getX() < bounds.x + new JCheckBox().getPreferredSize().width) {
                    CheckedTreeNode node = (CheckedTreeNode) path.getLastPathComponent();
                    check(node, !node.isChecked());
                    repaint();
                }
            }
        });
    }

    /**
     * Checks or unchecks the node and the nodes under it.
     */
    private static void check(CheckedTreeNode node, boolean checked) {
        node.setChecked(checked);
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) instanceof CheckedTreeNode) {
                check((CheckedTreeNode) node.getChildAt(i), checked);
            }
        }
    }

    public abstract static class CheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer {

        private final JCheckBox checkbox = new JCheckBox();
        private final ColoredTreeCellRenderer textRenderer = new ColoredTreeCellRenderer() {
            @Override
            public void customizeCellRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                              int row, boolean hasFocus) {
                customizeRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
            }
        };

        public CheckboxTreeCellRenderer() {
            super(new BorderLayout());
            checkbox.setOpaque(false);
            add(checkbox, BorderLayout.WEST);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            checkbox.setVisible(value instanceof CheckedTreeNode);
            checkbox.setSelected(value instanceof CheckedTreeNode && ((CheckedTreeNode) value).isChecked());
            add(textRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus), BorderLayout.CENTER);
            return this;
        }

        public ColoredTreeCellRenderer getTextRenderer() {
            return textRenderer;
        }

        public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                      boolean hasFocus) {
        }
    }
}
