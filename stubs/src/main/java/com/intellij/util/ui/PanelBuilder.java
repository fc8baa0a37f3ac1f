// Stand-in for the IDE's class com.intellij.util.ui.PanelBuilder.
package com.intellij.util.ui;

import javax.swing.JPanel;

public interface PanelBuilder {

    JPanel createPanel();
}
