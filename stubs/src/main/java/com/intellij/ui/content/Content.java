// Stand-in for the IDE's class com.intellij.ui.content.Content.
package com.intellij.ui.content;

import com.intellij.openapi.util.UserDataHolderBase;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One tab of a tool window: a component with its title and icon.
 */
public class Content extends UserDataHolderBase {

    private final JComponent component;
    private final String displayName;
    private Icon icon;

    Content(JComponent component, String displayName) {
        this.component = component;
        this.displayName = displayName;
    }

    public JComponent getComponent() {
        return component;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
