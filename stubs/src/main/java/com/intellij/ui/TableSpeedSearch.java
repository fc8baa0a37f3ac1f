// Stand-in for the IDE's class com.intellij.ui.TableSpeedSearch.
package com.intellij.ui;

import java.util.function.Function;

import javax.swing.JTable;

/**
 * Typing in a table to find a row by its text. The host does not search: it only holds the table.
 */
public class TableSpeedSearch {

    private final JTable table;

    public TableSpeedSearch(JTable table, Function<Object, String> toString) {
        this.table = table;
    }

    public JTable getComponent() {
        return table;
    }
}
