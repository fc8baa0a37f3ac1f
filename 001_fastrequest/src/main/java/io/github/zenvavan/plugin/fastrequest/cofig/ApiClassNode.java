/*
 * Tree node for one class entry in the API tree, named by a String, always shown with the class
 * icon whether or not it is expanded, and holding a description that stays null until set.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import icons.PluginIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class ApiClassNode extends ApiTreeNode<String> {
    private String classDescription;

    public ApiClassNode(String name) {
        super(name);
    }

    @Override
    public @Nullable Icon getIcon(boolean expanded) {
        return PluginIcons.CLASS;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }
}
