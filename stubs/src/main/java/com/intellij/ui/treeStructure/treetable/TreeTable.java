// Stand-in for the IDE's class com.intellij.ui.treeStructure.treetable.TreeTable.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.ui.ColumnInfo;

import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table whose rows are the visible rows of a tree over the model's root, each row showing what
 * the model's columns give for its node. Expanding or collapsing the tree, and updateUI() after
 * the nodes changed, redraw the rows. The tree column's cells are never edited: as in the IDE,
 * its clicks are the tree's, so they select rows and reach the table's mouse listeners.
 */
public class TreeTable extends JTable {

    private final ListTreeTableModelOnColumns treeModel;
    private final Tree tree;

    public TreeTable(ListTreeTableModelOnColumns treeModel) {
        this.treeModel = treeModel;
        tree = new Tree(treeModel);
        treeModel.tree = tree;
        setModel(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return tree.getRowCount();
            }

            @Override
            public int getColumnCount() {
                return treeModel.columns.length;
            }

            @Override
            public String getColumnName(int column) {
                return treeModel.columns[column].getName();
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public Object getValueAt(int row, int column) {
                // The tree column shows each node's text through the table's renderer; the IDE
                // draws the tree there, with expand handles.
                return ((ColumnInfo) treeModel.columns[column]).valueOf(treeModel.getRowValue(row));
            }
        });
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                rowsChanged();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                rowsChanged();
            }
        });
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (treeModel.columns[convertColumnIndexToModel(column)] instanceof TreeColumnInfo) {
            return new DefaultCellEditor(new JTextField()) {
                @Override
                public boolean isCellEditable(EventObject e) {
                    return false;
                }
            };
        }
        return super.getCellEditor(row, column);
    }

    /**
     * As in the IDE, each cell is painted with the table's own background unless prepareRenderer
     * colours it: Swing's default renderer would keep a background once set for the rows after.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = super.getCellRenderer(row, column);
        if (renderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) renderer).setBackground(null);
        }
        return renderer;
    }

    private void rowsChanged() {
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    public ListTreeTableModelOnColumns getTableModel() {
        return treeModel;
    }

    public Tree getTree() {
        return tree;
    }

    public void setRootVisible(boolean visible) {
        tree.setRootVisible(visible);
        rowsChanged();
    }

    /**
     * The tree reads its nodes again, so nodes added or removed without an event show.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (tree != null) {
            tree.updateUI();
            rowsChanged();
        }
    }
}
