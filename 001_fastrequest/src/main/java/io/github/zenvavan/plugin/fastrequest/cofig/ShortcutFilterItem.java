/*
 * Tree node for the API tree that holds a string and always shows the platform's shortcut filter
 * icon, expanded or not.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class ShortcutFilterItem extends ApiTreeNode<String> {
    public ShortcutFilterItem(String userObject) {
        super(userObject);
    }

    @Override
    public @Nullable Icon getIcon(boolean expanded) {
        return AllIcons.Actions.ShortcutFilter;
    }
}
