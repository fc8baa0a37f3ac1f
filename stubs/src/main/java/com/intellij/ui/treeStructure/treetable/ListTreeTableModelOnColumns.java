// Stand-in for the IDE's class com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The tree of a TreeTable with its columns; the table's rows are the visible rows of the tree.
 */
public class ListTreeTableModelOnColumns extends DefaultTreeModel {

    final ColumnInfo<?, ?>[] columns;
    JTree tree;

    public ListTreeTableModelOnColumns(TreeNode root, ColumnInfo<?, ?>[] columns) {
        super(root);
        this.columns = columns;
    }

    /**
     * The node shown at that row of the table.
     */
    public Object getRowValue(int row) {
        TreePath path = tree.getPathForRow(row);
        return path == null ? null : path.getLastPathComponent();
    }
}
