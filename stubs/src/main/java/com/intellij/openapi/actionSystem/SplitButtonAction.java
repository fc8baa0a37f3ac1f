// Stand-in for the IDE's class com.intellij.openapi.actionSystem.SplitButtonAction.
package com.intellij.openapi.actionSystem;

/**
 * A toolbar button that shows its group's first action and opens a menu of all of them.
 */
public class SplitButtonAction extends ActionGroup {

    private final ActionGroup actionGroup;

    public SplitButtonAction(ActionGroup actionGroup) {
        this.actionGroup = actionGroup;
    }

    @Override
    public AnAction[] getChildren(AnActionEvent e) {
        return actionGroup.getChildren(e);
    }
}
