// Stand-in for the IDE's class com.intellij.openapi.ui.panel.PanelBuilder.
package com.intellij.openapi.ui.panel;

import javax.swing.JPanel;

public interface PanelBuilder {

    JPanel createPanel();
}
