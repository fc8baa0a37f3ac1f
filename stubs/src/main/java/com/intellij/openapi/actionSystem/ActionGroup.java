// Stand-in for the IDE's class com.intellij.openapi.actionSystem.ActionGroup.
package com.intellij.openapi.actionSystem;

/**
 * An action made of other actions. Performing the group itself does nothing.
 */
public abstract class ActionGroup extends AnAction {

    public ActionGroup() {
        super((String) null);
    }

    public abstract AnAction[] getChildren(AnActionEvent e);

    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
