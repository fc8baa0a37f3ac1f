// Stand-in for the IDE's class com.intellij.openapi.actionSystem.ActionToolbar.
package com.intellij.openapi.actionSystem;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * A row (or column) of buttons, one per action of a group. A group inside the group shows its
 * actions in its place; a SplitButtonAction shows as one button opening a menu of its actions.
 * Each button shows what the action's update() leaves in the event's presentation, updated every
 * half second and after each click, and a click performs the action. The events' data context is the
 * target component's: each enclosing component that is a DataContext, or holds one as its client
 * property under DataContext.class (as a dialog does), is asked in turn, as the IDE asks each data
 * provider.
 */
public class ActionToolbar {

    private final String place;
    private final Map<AbstractButton, AnAction> buttons = new LinkedHashMap<>();
    private final Timer updates = new Timer(500, e -> updateButtons());
    private final JPanel component = new JPanel() {
        @Override
        public void addNotify() {
            super.addNotify();
            updates.start();
        }

        @Override
        public void removeNotify() {
            updates.stop();
            super.removeNotify();
        }
    };
    private JComponent target;

    ActionToolbar(String place, ActionGroup group, boolean horizontal) {
        this.place = place;
        component.setLayout(new BoxLayout(component, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        addButtons(group);
        // The host keeps every toolbar up to date, shown or not, so that a click finds the state
        // the actions' update() gives.
        updates.start();
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Sets where the actions' data come from and updates the buttons; as in the IDE, a toolbar
     * updates nothing before it has its target.
     */
    public void setTargetComponent(JComponent target) {
        this.target = target;
        updateButtons();
    }

    private void addButtons(ActionGroup group) {
        for (AnAction action : children(group)) {
            if (action instanceof ActionGroup && !(action instanceof SplitButtonAction)) {
                addButtons((ActionGroup) action);
                continue;
            }
            AbstractButton button = action instanceof Toggleable ? new JToggleButton() : new JButton();
            button.setFocusable(false);
            if (action instanceof SplitButtonAction) {
                children((ActionGroup) action);
                button.addActionListener(e -> showMenu((SplitButtonAction) action, button));
            } else {
                button.addActionListener(e -> perform(action));
            }
            buttons.put(button, action);
            component.add(button);
        }
    }

    /**
     * The group's actions; a null one is an action id that resolved to nothing, and fails here.
     */
    private List<AnAction> children(ActionGroup group) {
        List<AnAction> children = new ArrayList<>();
        for (AnAction child : group.getChildren(event(group))) {
            if (child == null) {
                throw new IllegalStateException("toolbar " + place + ": action " + (children.size() + 1) + " of "
                        + group.getClass().getName() + " is null, an action id that resolved to nothing");
            }
            children.add(child);
        }
        return children;
    }

    private AnActionEvent event(AnAction action) {
        return AnActionEvent.createFromDataContext(place, action.getTemplatePresentation().clone(), this::data);
    }

    private Object data(String dataId) {
        for (Component c = target != null ? target : component; c != null; c = c.getParent()) {
            Object provider = c instanceof JComponent ? ((JComponent) c).getClientProperty(DataContext.class) : null;
            Object value = c instanceof DataContext ? ((DataContext) c).getData(dataId)
                    : provider instanceof DataContext ? ((DataContext) provider).getData(dataId) : null;
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private Presentation update(AnAction action) {
        AnActionEvent e = event(action);
        action.update(e);
        return e.getPresentation();
    }

    private void perform(AnAction action) {
        AnActionEvent e = event(action);
        action.update(e);
        if (e.getPresentation().isEnabled()) {
            action.actionPerformed(e);
        }
        updateButtons();
    }

    private void showMenu(SplitButtonAction split, AbstractButton button) {
        JPopupMenu menu = new JPopupMenu();
        for (AnAction child : children(split)) {
            Presentation p = update(child);
            if (p.isVisible()) {
                JMenuItem item = menu.add(new JMenuItem(p.getText(), p.getIcon()));
                item.setEnabled(p.isEnabled());
                item.addActionListener(e -> perform(child));
            }
        }
        menu.show(button, 0, button.getHeight());
    }

    private void updateButtons() {
        buttons.forEach((button, action) -> {
            List<AnAction> shown = action instanceof SplitButtonAction ? children((ActionGroup) action) : List.of(action);
            // This is always the first child's look; the IDE's split button shows the one last
            // chosen.
            Presentation p = shown.isEmpty() ? action.getTemplatePresentation() : update(shown.get(0));
            button.setIcon(p.getIcon());
            // A popup's list (JBPopupFactory's action group popup) shows each action's text too.
            button.setText(action instanceof SplitButtonAction ? "\u25be" : p.getIcon() == null || "popup".equals(place) ? p.getText() : null);
            button.setToolTipText(p.getText());
            button.setEnabled(p.isEnabled());
            button.setVisible(p.isVisible());
            button.setSelected(Toggleable.isSelected(p));
        });
    }
}
