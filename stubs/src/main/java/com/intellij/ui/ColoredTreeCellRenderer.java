// Stand-in for the IDE's class com.intellij.ui.ColoredTreeCellRenderer.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree row made of the text fragments and the icon that customizeCellRenderer gives it, in the
 * selection's colours when selected.
 */
public abstract class ColoredTreeCellRenderer extends JLabel implements TreeCellRenderer {

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                        boolean leaf, int row, boolean hasFocus) {
        setText("");
        setIcon(null);
        setToolTipText(null);
        // The selected rows are painted in the tree's selection colours, as the IDE's trees do.
        setOpaque(selected);
        setBackground(selected ? UIManager.getColor("Tree.selectionBackground") : null);
        setForeground(selected ? UIManager.getColor("Tree.selectionForeground") : tree.getForeground());
        customizeCellRenderer(tree, value, selected, expanded, leaf, row, hasFocus);
        return this;
    }

    public abstract void customizeCellRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                               int row, boolean hasFocus);

    public void append(String fragment) {
        append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    public void append(String fragment, SimpleTextAttributes attributes) {
        // The attributes are ignored here; the IDE draws each fragment in its own style.
        setText(getText() + fragment);
    }
}
