// Stand-in for the IDE's class com.intellij.ui.ToolbarDecorator.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.util.ui.ElementProducer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * A table, tree or list in a scroll pane with a row of Add, Remove and Edit buttons that run the
 * given actions, and then the extra actions (a toolbar whose events have the data context of the
 * component's place); Remove and Edit are enabled while a row is selected (Remove only when its
 * updater, if any, allows it). The host shows no move buttons.
 */
public class ToolbarDecorator {

    private final JComponent component;
    private AnActionButtonRunnable addAction;
    private AnActionButtonRunnable removeAction;
    private AnActionButtonRunnable editAction;
    private AnActionButtonUpdater removeUpdater;
    private final List<AnAction> extraActions = new ArrayList<>();
    private ActionToolbarPosition position = ActionToolbarPosition.TOP;

    private ToolbarDecorator(JComponent component) {
        this.component = component;
    }

    /**
     * The producer is ignored in this stub, unlike the IDE, where a table decorator given no add
     * action adds a row that the producer makes.
     */
    public static ToolbarDecorator createDecorator(JTable table, ElementProducer<?> producer) {
        return new ToolbarDecorator(table);
    }

    public static ToolbarDecorator createDecorator(JComponent component) {
        return new ToolbarDecorator(component);
    }

    public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
        addAction = action;
        return this;
    }

    public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
        removeAction = action;
        return this;
    }

    public ToolbarDecorator setEditAction(AnActionButtonRunnable action) {
        editAction = action;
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

    public ToolbarDecorator addExtraAction(AnAction action) {
        extraActions.add(action);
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
            // The updater is asked only when the selection changes, and its event has a data
            // context that gives null for every key; in the IDE it is asked at each toolbar
            // update, with the button's data context.
            whileSelected(remove, () -> removeUpdater == null
                    || removeUpdater.isEnabled(AnActionEvent.createFromDataContext("ToolbarDecorator", new Presentation(), id -> null)));
            buttons.add(remove);
        }
        if (editAction != null) {
            JButton edit = button("Edit", editAction);
            whileSelected(edit, () -> true);
            buttons.add(edit);
        }
        if (!extraActions.isEmpty()) {
            DefaultActionGroup group = new DefaultActionGroup();
            group.addAll(extraActions);
            ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("ToolbarDecorator", group, true);
            toolbar.setTargetComponent(component);
            buttons.add(toolbar.getComponent());
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(component), BorderLayout.CENTER);
        panel.add(buttons, position == ActionToolbarPosition.BOTTOM ? BorderLayout.SOUTH
                : position == ActionToolbarPosition.LEFT ? BorderLayout.WEST
                : position == ActionToolbarPosition.RIGHT ? BorderLayout.EAST : BorderLayout.NORTH);
        return panel;
    }

    /**
     * Enables the button while a row of the component is selected and the condition holds.
     */
    private void whileSelected(JButton button, java.util.function.BooleanSupplier condition) {
        Runnable update = () -> button.setEnabled(selected() && condition.getAsBoolean());
        update.run();
        if (component instanceof JTable) {
            ((JTable) component).getSelectionModel().addListSelectionListener(e -> update.run());
        } else if (component instanceof JTree) {
            ((JTree) component).addTreeSelectionListener(e -> update.run());
        } else if (component instanceof JList) {
            ((JList<?>) component).addListSelectionListener(e -> update.run());
        }
    }

    private boolean selected() {
        return component instanceof JTable ? ((JTable) component).getSelectedRow() >= 0
                : component instanceof JTree ? ((JTree) component).getSelectionCount() > 0
                : component instanceof JList && ((JList<?>) component).getSelectedIndex() >= 0;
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
