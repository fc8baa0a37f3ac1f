// Stand-in for the IDE's class com.intellij.ui.TreeUIHelper.
package com.intellij.ui;

import com.intellij.util.containers.Convertor;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Typing in a tree to find a row by its text. The host does not search: the tree stays as it is.
 */
public class TreeUIHelper {

    private static final TreeUIHelper INSTANCE = new TreeUIHelper();

    public static TreeUIHelper getInstance() {
        return INSTANCE;
    }

    public void installTreeSpeedSearch(JTree tree, Convertor<? super TreePath, String> convertor, boolean canExpand) {
    }
}
