// Stand-in for the IDE's class com.intellij.ui.TitledSeparator.
package com.intellij.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A line across a panel with a title before it.
 */
public class TitledSeparator extends JPanel {

    public TitledSeparator() {
        this("");
    }

    public TitledSeparator(String text) {
        super(new BorderLayout());
        add(new JLabel(text), BorderLayout.WEST);
        add(new JSeparator(), BorderLayout.CENTER);
    }
}
