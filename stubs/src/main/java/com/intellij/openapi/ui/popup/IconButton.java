// Stand-in for the IDE's class com.intellij.openapi.ui.popup.IconButton.
package com.intellij.openapi.ui.popup;

import javax.swing.Icon;

/**
 * An icon with its tooltip, shown as a button of a popup.
 */
public class IconButton {

    private final String tooltip;
    private final Icon regular;

    public IconButton(String tooltip, Icon regular) {
        this.tooltip = tooltip;
        this.regular = regular;
    }

    public String getTooltip() {
        return tooltip;
    }

    public Icon getRegular() {
        return regular;
    }
}
