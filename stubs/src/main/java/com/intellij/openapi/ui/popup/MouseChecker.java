// Stand-in for the IDE's interface com.intellij.openapi.ui.popup.MouseChecker.
package com.intellij.openapi.ui.popup;

import java.awt.event.MouseEvent;

/**
 * Tells for a mouse event whether a popup should close.
 */
public interface MouseChecker {

    boolean check(MouseEvent event);
}
