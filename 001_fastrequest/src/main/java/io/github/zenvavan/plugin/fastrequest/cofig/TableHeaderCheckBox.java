/*
 * A check box that paints a table header cell and also listens for clicks on that header, toggling
 * itself when the clicked column is the one it last painted. Each render registers it as a header
 * mouse listener if needed and records the column. A press sets a flag, and a later single click
 * over the recorded column clears the flag and calls doClick, which fires the item listener given
 * at construction.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

//表头中的复选框,点击表头对应列时切换选中状态
public class TableHeaderCheckBox extends JCheckBox implements MouseListener, TableCellRenderer {
    /**
     * Points back to this instance, so the renderer, the mouse listener and the toggled box are
     * one object.
     */
    protected TableHeaderCheckBox headerCheckBox;
    protected int columnIndex;
    /**
     * Set by mousePressed and cleared only when a matching click is handled.
     */
    protected boolean pressed = false;
    private ItemListener itemListener;

    public TableHeaderCheckBox(ItemListener itemListener) {
        headerCheckBox = this;
        this.itemListener = itemListener;

        // Selected before the listener is attached, so this initial state does not notify that
        // listener.
        setSelected(true);
        headerCheckBox.addItemListener(itemListener);
    }

    public ItemListener getItemListener() {
        return itemListener;
    }


    /**
     * Called on every header repaint; this instance is added as a header mouse listener only if
     * it is not already registered there, so a click reaches doClick once.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null && !Arrays.asList(header.getMouseListeners()).contains(headerCheckBox)) {
                header.addMouseListener(headerCheckBox);
            }
        }
        // Records the column from the latest render call, so with one shared instance this is
        // whichever column Swing painted last.
        setColumnIndex(column);
        return headerCheckBox;
    }

    protected void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }


    /**
     * Needs a prior press. It maps the x position to a view column, then to a model column, and
     * clicks only for a single click on the recorded column whose model index is not -1.
     */
    protected void handleHeaderClick(MouseEvent e) {
        if (pressed) {
            pressed = false;
            JTableHeader header = (JTableHeader) e.getSource();
            JTable tableView = header.getTable();
            TableColumnModel columnModel = tableView.getColumnModel();
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int column = tableView.convertColumnIndexToModel(viewColumn);
            if (viewColumn == this.columnIndex && e.getClickCount() == 1
                    && column != -1) {
                doClick();
            }
        }
    }

    /**
     * Runs the same column and click-count test as handleHeaderClick before delegating, so a
     * double click or a click on another column leaves the box unchanged.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        JTableHeader header = (JTableHeader) e.getSource();
        JTable tableView = header.getTable();
        TableColumnModel columnModel = tableView.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int column = tableView.convertColumnIndexToModel(viewColumn);
        if (viewColumn == this.columnIndex && e.getClickCount() == 1
                && column != -1) {
            handleHeaderClick(e);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Any press on the header sets the flag, even one outside the check box column.
        pressed = true;
    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

    }

    @Override
    public void mouseExited(MouseEvent e) {

    }
}
