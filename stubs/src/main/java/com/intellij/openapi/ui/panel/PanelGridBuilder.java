// Stand-in for the IDE's class com.intellij.openapi.ui.panel.PanelGridBuilder.
package com.intellij.openapi.ui.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The added panels one under the other, each as wide as the grid; side by side after
 * splitColumns().
 */
public class PanelGridBuilder implements PanelBuilder {

    private final List<PanelBuilder> builders = new ArrayList<>();
    private boolean splitColumns;

    public PanelGridBuilder splitColumns() {
        splitColumns = true;
        return this;
    }

    public PanelGridBuilder add(PanelBuilder builder) {
        builders.add(builder);
        return this;
    }

    @Override
    public JPanel createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;
        // Each added builder becomes one whole panel in its own cell, so labels of different rows
        // don't line up in columns as in the IDE's grid.
        for (PanelBuilder builder : builders) {
            panel.add(builder.createPanel(), gc);
            if (splitColumns) {
                gc.gridx++;
            } else {
                gc.gridy++;
            }
        }
        return panel;
    }
}
