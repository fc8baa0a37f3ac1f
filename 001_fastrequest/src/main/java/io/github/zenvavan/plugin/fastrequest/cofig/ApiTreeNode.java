package io.github.zenvavan.plugin.fastrequest.cofig;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.Nullable;

/**
 * A node of the plugin's trees that holds one value and shows it as its text.
 */
public class ApiTreeNode<T> extends DefaultMutableTreeNode {

    public ApiTreeNode(T value) {
        super(value);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        // The cast is unchecked, so a user object later replaced with another type fails only
        // where the result is used.
        return (T) getUserObject();
    }

    @Nullable
    public Icon getIcon(boolean expanded) {
        return null;
    }
}
