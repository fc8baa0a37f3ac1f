// Stand-in for the IDE's class com.intellij.ide.ui.laf.darcula.ui.DarculaTabbedPaneUI.
package com.intellij.ide.ui.laf.darcula.ui;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The IDE's look of tabbed panes; this host draws Swing's basic tabs.
 */
public class DarculaTabbedPaneUI extends BasicTabbedPaneUI {
}
