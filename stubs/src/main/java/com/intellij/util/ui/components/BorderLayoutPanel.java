// Stand-in for the IDE's class com.intellij.util.ui.components.BorderLayoutPanel.
package com.intellij.util.ui.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class BorderLayoutPanel extends JPanel {

    public BorderLayoutPanel() {
        super(new BorderLayout());
    }
}
