// Stand-in for the IDE's class com.intellij.openapi.actionSystem.ToggleAction.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

/**
 * An action with an on/off state, shown as on or off; performing it flips the state.
 */
public abstract class ToggleAction extends AnAction implements Toggleable {

    public ToggleAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    public abstract boolean isSelected(AnActionEvent e);

    public abstract void setSelected(AnActionEvent e, boolean state);

    @Override
    public void update(AnActionEvent e) {
        Toggleable.setSelected(e.getPresentation(), isSelected(e));
    }

    /**
     * Leaves the presentation as it is; the IDE also sets its state here.
     */
    @Override
    public void actionPerformed(AnActionEvent e) {
        setSelected(e, !isSelected(e));
    }
}
