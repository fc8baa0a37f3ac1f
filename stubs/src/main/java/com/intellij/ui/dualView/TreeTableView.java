// Stand-in for the IDE's class com.intellij.ui.dualView.TreeTableView.
package com.intellij.ui.dualView;

import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeTable;

public class TreeTableView extends TreeTable {

    public TreeTableView(ListTreeTableModelOnColumns model) {
        super(model);
    }
}
