/*
 * A checkbox that draws itself as a JTable header cell and toggles when that header column is
 * clicked. Each render call re-registers the checkbox as a mouse listener on the table header and
 * records the view column it was drawn in. A press sets a flag, and a later single click inside
 * the same column runs doClick, which flips the selection and notifies the item listener given to
 * the constructor.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import java.awt.Component;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class SortableHeaderCheckBox extends JCheckBox implements MouseListener, TableCellRenderer {

    /**
     * This always refers to the same object. The same checkbox is both the renderer returned to
     * the table and the header's mouse listener.
     */
    protected SortableHeaderCheckBox renderer;

    /**
     * This holds the view column index from the latest render call, and clicks are compared
     * against it.
     */
    protected int column;

    /**
     * This is set on any header press and cleared only when a matching click is handled, so a
     * click with no earlier press does nothing.
     */
    protected boolean pressed = false;

    private ItemListener itemListener;

    public SortableHeaderCheckBox(final ItemListener itemListener) {
        this.renderer = this;
        this.itemListener = itemListener;
        // The checkbox is selected before the listener is added, so setting this initial state
        // does not notify the listener.
        this.setSelected(true);

        renderer.addItemListener(itemListener);
    }

    public ItemListener getItemListener() {
        return itemListener;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // listen on the header so that clicks on this column toggle the checkbox
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                // Removing the listener before adding it keeps exactly one registration, even
                // though the header is rendered many times.
                header.removeMouseListener(renderer);
                header.addMouseListener(renderer);
            }
        }
        setColumn(column);
        return renderer;
    }

    protected void setColumn(int i) {
        column = i;
    }

    public int getColumn() {
        return column;
    }

    protected void handleHeaderClick(MouseEvent e) {
        if (pressed) {
            pressed = false;
            JTableHeader source = (JTableHeader) e.getSource();
            JTable table = source.getTable();
            TableColumnModel columnModel = table.getColumnModel();
            // getColumnIndexAtX returns -1 outside any column. convertColumnIndexToModel passes
            // negative indexes through unchanged, so the -1 check filters out those clicks.
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int modelColumn = table.convertColumnIndexToModel(viewColumn);

            if (viewColumn == this.column && e.getClickCount() == 1 && modelColumn != -1) {
                // doClick flips the selection, which fires the item listener registered in the
                // constructor.
                doClick();
            }
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JTableHeader source = (JTableHeader) e.getSource();
        JTable table = source.getTable();
        TableColumnModel columnModel = table.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        int modelColumn = table.convertColumnIndexToModel(viewColumn);

        // A double click or a click on another column leaves pressed set, so the next matching
        // click still toggles the checkbox.
        if (viewColumn == this.column && e.getClickCount() == 1 && modelColumn != -1) {
            handleHeaderClick(e);
        }
    }

    @Override
    public void mouseExited(MouseEvent arg0) {}

    @Override
    public void mouseEntered(MouseEvent arg0) {}

    @Override
    public void mouseReleased(MouseEvent arg0) {}

    @Override
    public void mousePressed(MouseEvent arg0) {
        pressed = true;
    }
}
