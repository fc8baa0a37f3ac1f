// Stand-in for the IDE's class com.intellij.ui.components.JBLabel.
package com.intellij.ui.components;

import javax.swing.JLabel;

/**
 * The IDE's label.
 */
public class JBLabel extends JLabel {

    /**
     * In the IDE this makes the text selectable; this host's labels are not.
     */
    public JBLabel setCopyable(boolean copyable) {
        return this;
    }
}
