// Stand-in for the IDE's class com.intellij.ui.ToolbarDecorator.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.util.ui.ElementProducer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A table in a scroll pane with a row of Add and Remove buttons that run the given actions;
 * Remove is enabled while a row is selected (and its updater, if any, allows it).
 */
public class ToolbarDecorator {

    private final JTable table;
    private AnActionButtonRunnable addAction;
    private AnActionButtonRunnable removeAction;
    private AnActionButtonUpdater removeUpdater;
    private ActionToolbarPosition position = ActionToolbarPosition.TOP;

    private ToolbarDecorator(JTable table) {
        this.table = table;
    }

    public static ToolbarDecorator createDecorator(JTable table, ElementProducer<?> producer) {
        return new ToolbarDecorator(table);
    }

    public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
        addAction = action;
        return this;
    }

    public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
        removeAction = action;
        return this;
    }

    public ToolbarDecorator setRemoveActionUpdater(AnActionButtonUpdater updater) {
        removeUpdater = updater;
        return this;
    }

    public ToolbarDecorator setMoveUpAction(AnActionButtonRunnable action) {
        return this;
    }

    public ToolbarDecorator setMoveDownAction(AnActionButtonRunnable action) {
        return this;
    }

    public ToolbarDecorator setToolbarPosition(ActionToolbarPosition position) {
        this.position = position;
        return this;
    }

    public JPanel createPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        if (addAction != null) {
            buttons.add(button("Add", addAction));
        }
        if (removeAction != null) {
            JButton remove = button("Remove", removeAction);
            remove.setEnabled(false);
            table.getSelectionModel().addListSelectionListener(e -> remove.setEnabled(table.getSelectedRow() >= 0
                    && (removeUpdater == null || removeUpdater.isEnabled(AnActionEvent.createFromDataContext("ToolbarDecorator", new Presentation(), id -> null)))));
            buttons.add(remove);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(buttons, position == ActionToolbarPosition.BOTTOM ? BorderLayout.SOUTH
                : position == ActionToolbarPosition.LEFT ? BorderLayout.WEST
                : position == ActionToolbarPosition.RIGHT ? BorderLayout.EAST : BorderLayout.NORTH);
        return panel;
    }

    private static JButton button(String text, AnActionButtonRunnable runnable) {
        AnActionButton action = new AnActionButton(text) {
            @Override
            public void actionPerformed(AnActionEvent e) {
                runnable.run(this);
            }
        };
        JButton button = new JButton(text);
        button.addActionListener(e -> runnable.run(action));
        return button;
    }
}
