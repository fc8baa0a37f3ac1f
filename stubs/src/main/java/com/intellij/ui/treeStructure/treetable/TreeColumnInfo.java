// Stand-in for the IDE's class com.intellij.ui.treeStructure.treetable.TreeColumnInfo.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;

/**
 * The column of a TreeTable that shows the tree: its value is the row's node.
 */
public class TreeColumnInfo extends ColumnInfo<Object, Object> {

    public TreeColumnInfo(String name) {
        super(name);
    }

    @Override
    public Object valueOf(Object node) {
        return node;
    }
}
