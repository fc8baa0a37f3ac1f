// Stand-in for the IDE's class com.intellij.util.ui.components.BorderLayoutPanel.
package com.intellij.util.ui.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

public class BorderLayoutPanel extends JPanel {

    public BorderLayoutPanel() {
        super(new BorderLayout());
    }

    public BorderLayoutPanel addToTop(Component component) {
        add(component, BorderLayout.NORTH);
        return this;
    }

    public BorderLayoutPanel addToBottom(Component component) {
        add(component, BorderLayout.SOUTH);
        return this;
    }

    public BorderLayoutPanel addToLeft(Component component) {
        add(component, BorderLayout.WEST);
        return this;
    }

    public BorderLayoutPanel addToRight(Component component) {
        add(component, BorderLayout.EAST);
        return this;
    }

    public BorderLayoutPanel addToCenter(Component component) {
        add(component, BorderLayout.CENTER);
        return this;
    }

    /**
     * The width and height are used as given in this stub, while the IDE's BorderLayoutPanel
     * scales them by the UI scale factor.
     */
    public BorderLayoutPanel withPreferredSize(int width, int height) {
        setPreferredSize(new Dimension(width, height));
        return this;
    }
}
