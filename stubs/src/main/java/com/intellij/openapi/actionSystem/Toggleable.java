// Stand-in for the IDE's class com.intellij.openapi.actionSystem.Toggleable.
package com.intellij.openapi.actionSystem;

/**
 * An action shown as on or off; its update() puts the state into the event's presentation.
 */
public interface Toggleable {

    static void setSelected(Presentation presentation, boolean selected) {
        presentation.selected = selected;
    }

    static boolean isSelected(Presentation presentation) {
        return presentation.selected;
    }
}
