// Stand-in for the IDE's class com.intellij.openapi.ui.popup.JBPopupFactory.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class JBPopupFactory {

    private static final JBPopupFactory INSTANCE = new JBPopupFactory();

    public static JBPopupFactory getInstance() {
        return INSTANCE;
    }

    public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferableFocusComponent) {
        return new ComponentPopupBuilder(content);
    }
}
