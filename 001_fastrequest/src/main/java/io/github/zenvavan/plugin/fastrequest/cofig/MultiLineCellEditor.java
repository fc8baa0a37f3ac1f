/*
 * Swing table cell editor that edits a cell in a word-wrapping JTextArea. While the area has focus
 * the row grows to fit its text, and on focus loss the row returns to 20 pixels.
 * getTableCellEditorComponent records the table and row that the focus listener resizes, so it
 * must run before focus arrives. The edited value is always returned as a String.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * 多行编辑器
 *
 */
public class MultiLineCellEditor extends AbstractCellEditor implements TableCellEditor {
    JTextArea textArea = new JTextArea();
    /**
     * table and row are overwritten on each edit and read by the focus listener.
     */
    JTable table;
    int row;
    /**
     * When true, a null cell is shown as the text "null", and if left unchanged it comes back as
     * the string "null" rather than null.
     */
    private Boolean showNullAsText = false;

    public MultiLineCellEditor(Boolean showNullAsText) {
        this.showNullAsText = showNullAsText;
        setupListeners();
    }

    public MultiLineCellEditor() {
        setupListeners();
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        // Mouse edits start only on a double-click; keyboard and other events start editing at
        // once.
        if (e instanceof MouseEvent) {
            return ((MouseEvent) e).getClickCount() >= 2;
        }
        return true;
    }


    private void setupListeners() {
        //自动换行
        textArea.setLineWrap(true);
        //断行不断字
        textArea.setWrapStyleWord(true);

        textArea.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // 计算需要的行高，最小为 20
                int newHeight = Math.max((int) textArea.getPreferredSize().getHeight(), 20);
                // 设置新的行高
                table.setRowHeight(row, newHeight);
            }

            @Override
            public void focusLost(FocusEvent e) {
                // 恢复原始行高
                table.setRowHeight(row, 20);
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = table;
        this.row = row;
        String text = null;
        // The text comes from table.getValueAt, not from the value argument.
        Object valueAt = table.getValueAt(row, column);
        if (valueAt != null) {
            text = valueAt.toString();
        } else {
            text = showNullAsText ? "null" : "";
        }
        textArea.setText(text);
        return textArea;
    }

    @Override
    public Object getCellEditorValue() {
        return textArea.getText();
    }
}
