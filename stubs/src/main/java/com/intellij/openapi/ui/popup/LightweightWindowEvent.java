// Stand-in for the IDE's class com.intellij.openapi.ui.popup.LightweightWindowEvent.
package com.intellij.openapi.ui.popup;

/**
 * The event of a popup that closed; the plugin reads nothing from it.
 */
public class LightweightWindowEvent {

    public LightweightWindowEvent(JBPopup popup) {
    }
}
