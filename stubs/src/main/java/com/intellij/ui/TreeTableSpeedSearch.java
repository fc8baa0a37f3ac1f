// Stand-in for the IDE's class com.intellij.ui.TreeTableSpeedSearch.
package com.intellij.ui;

import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.tree.TreePath;

/**
 * Typing in a tree table to find a row by its text. The host does not search: it only holds the
 * table.
 */
public class TreeTableSpeedSearch {

    private final TreeTable table;

    public TreeTableSpeedSearch(TreeTable table, Function<? super TreePath, String> toString) {
        this.table = table;
    }

    public JComponent getComponent() {
        return table;
    }
}
