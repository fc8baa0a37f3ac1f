// Stand-in for the IDE's class com.intellij.ui.components.JBLabel.
package com.intellij.ui.components;

import javax.swing.JLabel;

/**
 * A label whose text can be made selectable for copying.
 */
public class JBLabel extends JLabel {

    private boolean copyable;

    public JBLabel() {
    }

    public JBLabel(String text) {
        super(text);
    }

    public JBLabel setCopyable(boolean copyable) {
        this.copyable = copyable;
        return this;
    }

    public boolean isCopyable() {
        return copyable;
    }
}
