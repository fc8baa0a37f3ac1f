// Stand-in for the IDE's interface com.intellij.openapi.ui.popup.JBPopupListener.
package com.intellij.openapi.ui.popup;

public interface JBPopupListener {

    default void onClosed(LightweightWindowEvent event) {
    }
}
