/*
 * A package row in the API tree, always drawn with the package icon whether or not it is expanded.
 * Its name is read through getValue and written through setUserObject on the ApiTreeNode base.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import icons.PluginIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class PackageTreeNode extends ApiTreeNode<String> {
    public PackageTreeNode(String file) {
        super(file);
    }

    @Override
    public @Nullable
    Icon getIcon(boolean expanded) {
        return PluginIcons.PACKAGE;
    }

    public String getName() {
        return getValue();
    }

    public void setName(String name) {
        setUserObject(name);
    }
}
