// Stand-in for the IDE's interface com.intellij.openapi.ui.popup.ComponentPopupBuilder.
package com.intellij.openapi.ui.popup;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Builds a popup around a component, with a title, an ad text, a close button and a minimum size.
 * The host's popup is a plain window: it moves, resizes and takes focus as windows do, has no
 * shadow, and closes only when cancelled; the settings of that leave it as it is.
 */
public class ComponentPopupBuilder {

    private final JComponent content;
    private String title;
    private String adText;
    private IconButton cancelButton;
    private Dimension minSize;

    ComponentPopupBuilder(JComponent content) {
        this.content = content;
    }

    public ComponentPopupBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ComponentPopupBuilder setAdText(String adText) {
        this.adText = adText;
        return this;
    }

    public ComponentPopupBuilder setCancelButton(IconButton cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }

    public ComponentPopupBuilder setMinSize(Dimension minSize) {
        this.minSize = minSize;
        return this;
    }

    public ComponentPopupBuilder setModalContext(boolean modalContext) {
        return this;
    }

    public ComponentPopupBuilder setShowBorder(boolean showBorder) {
        return this;
    }

    public ComponentPopupBuilder setShowShadow(boolean showShadow) {
        return this;
    }

    public ComponentPopupBuilder setFocusable(boolean focusable) {
        return this;
    }

    public ComponentPopupBuilder setRequestFocus(boolean requestFocus) {
        return this;
    }

    public ComponentPopupBuilder setResizable(boolean resizable) {
        return this;
    }

    public ComponentPopupBuilder setMovable(boolean movable) {
        return this;
    }

    public ComponentPopupBuilder setCancelOnClickOutside(boolean cancel) {
        return this;
    }

    public ComponentPopupBuilder setCancelOnMouseOutCallback(MouseChecker checker) {
        return this;
    }

    public ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel) {
        return this;
    }

    public JBPopup createPopup() {
        return new JBPopup(content, title, adText, cancelButton, minSize);
    }
}
