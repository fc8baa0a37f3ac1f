// Stand-in for the IDE's class com.intellij.ui.table.JBTable.
package com.intellij.ui.table;

import com.intellij.util.ui.StatusText;

import java.awt.Graphics;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A JTable that shows its empty text while it has no rows and, as the IDE's, ends a cell edit
 * when the focus leaves the table (a click on a dialog's OK keeps what was typed).
 */
public class JBTable extends JTable {

    private final StatusText emptyText = new StatusText();

    public JBTable(TableModel model) {
        super(model);
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    public StatusText getEmptyText() {
        return emptyText;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (getRowCount() == 0 && !emptyText.getText().isEmpty()) {
            g.setColor(getForeground());
            // Drawn top left; the IDE centres it.
            g.drawString(emptyText.getText(), 4, g.getFontMetrics().getAscent() + 4);
        }
    }
}
