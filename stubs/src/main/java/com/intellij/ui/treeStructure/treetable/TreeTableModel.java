// Stand-in for the IDE's interface com.intellij.ui.treeStructure.treetable.TreeTableModel.
package com.intellij.ui.treeStructure.treetable;

/**
 * The model of a tree table; a table column of this class shows the tree.
 */
public interface TreeTableModel {
}
