// Stand-in for the IDE's class com.intellij.util.ui.GridBag.
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints that move line by line, each line starting from the defaults.
 */
public class GridBag extends GridBagConstraints {

    private Insets defaultInsets = new Insets(0, 0, 0, 0);
    private double defaultWeightX;
    private int defaultFill = NONE;

    public GridBag() {
        gridy = -1;
    }

    public GridBag setDefaultInsets(Insets insets) {
        defaultInsets = insets;
        return this;
    }

    public GridBag setDefaultWeightX(double weight) {
        defaultWeightX = weight;
        return this;
    }

    public GridBag setDefaultFill(int fill) {
        defaultFill = fill;
        return this;
    }

    public GridBag nextLine() {
        gridy++;
        gridx = 0;
        insets = defaultInsets;
        weightx = defaultWeightX;
        weighty = 0;
        fill = defaultFill;
        return this;
    }

    public GridBag fillCell() {
        fill = BOTH;
        return this;
    }

    public GridBag weighty(double weight) {
        weighty = weight;
        return this;
    }
}
