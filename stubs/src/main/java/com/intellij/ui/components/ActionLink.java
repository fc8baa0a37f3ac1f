// Stand-in for the IDE's class com.intellij.ui.components.ActionLink.
package com.intellij.ui.components;

import java.awt.Cursor;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A button drawn as a link.
 */
public class ActionLink extends JButton {

    public ActionLink(String text, ActionListener listener) {
        super(text);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addActionListener(listener);
    }

    /**
     * In the IDE an arrow after the text marks a link out of the IDE; the host draws none.
     */
    public void setExternalLinkIcon() {
    }
}
