// Stand-in for the IDE's class com.intellij.ui.JBIntSpinner.
package com.intellij.ui;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner of whole numbers between a minimum and a maximum.
 */
public class JBIntSpinner extends JSpinner {

    public JBIntSpinner(int value, int minValue, int maxValue) {
        super(new SpinnerNumberModel(value, minValue, maxValue, 1));
    }

    public int getNumber() {
        return (Integer) getValue();
    }
}
