// Stand-in for the IDE's class com.intellij.ui.components.JBTabbedPane.
package com.intellij.ui.components;

import javax.swing.JTabbedPane;

/**
 * The IDE's tabbed pane: a Swing one.
 */
public class JBTabbedPane extends JTabbedPane {
}
