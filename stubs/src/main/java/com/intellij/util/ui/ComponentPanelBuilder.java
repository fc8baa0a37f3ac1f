// Stand-in for the IDE's class com.intellij.util.ui.ComponentPanelBuilder.
package com.intellij.util.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * One component in a panel of its own.
 */
public class ComponentPanelBuilder implements PanelBuilder {

    private final JComponent component;

    public ComponentPanelBuilder(JComponent component) {
        this.component = component;
    }

    @Override
    public JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }
}
