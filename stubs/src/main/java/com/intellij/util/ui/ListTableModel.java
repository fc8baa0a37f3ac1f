// Stand-in for the IDE's class com.intellij.util.ui.ListTableModel.
package com.intellij.util.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over a list of row items, one ColumnInfo per column.
 */
public class ListTableModel<Item> extends AbstractTableModel {

    private final ColumnInfo[] columns;
    private final List<Item> items;

    public ListTableModel(ColumnInfo[] columns, List<Item> items) {
        this.columns = columns;
        this.items = items;
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].getName();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object getValueAt(int row, int column) {
        return columns[column].valueOf(items.get(row));
    }
}
