// Stand-in for the IDE's class com.intellij.ui.CheckedTreeNode.
package com.intellij.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node with a check box, checked when made.
 */
public class CheckedTreeNode extends DefaultMutableTreeNode {

    protected boolean isChecked = true;

    public CheckedTreeNode(Object userObject) {
        super(userObject);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
