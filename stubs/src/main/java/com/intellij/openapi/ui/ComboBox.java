// Stand-in for the IDE's class com.intellij.openapi.ui.ComboBox.
package com.intellij.openapi.ui;

import javax.swing.JComboBox;

/**
 * The IDE's combo box: a Swing one.
 */
public class ComboBox<E> extends JComboBox<E> {
}
