// Stand-in for the IDE's class com.intellij.ui.components.JBList.
package com.intellij.ui.components;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * The IDE's list: a Swing one, with a text shown while it is empty (here its tooltip).
 */
public class JBList<E> extends JList<E> {

    public JBList(ListModel<E> model) {
        super(model);
    }

    public void setEmptyText(String text) {
        setToolTipText(text);
    }
}
