// Stand-in for the IDE's class com.intellij.openapi.editor.actions.AbstractToggleUseSoftWrapsAction.
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces;

/**
 * Turns soft wraps on or off in the event's editor.
 */
public abstract class AbstractToggleUseSoftWrapsAction extends ToggleAction {

    public AbstractToggleUseSoftWrapsAction(SoftWrapAppliancePlaces appliancePlace, boolean global) {
        // Both arguments are ignored, so unlike the IDE a global toggle changes only the event's
        // editor, and the action has no text.
        super(null, null, null);
    }

    @Override
    public boolean isSelected(AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        return editor instanceof EditorEx && ((EditorEx) editor).getSettings().isUseSoftWraps();
    }

    @Override
    public void setSelected(AnActionEvent e, boolean state) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor instanceof EditorEx) {
            ((EditorEx) editor).getSettings().setUseSoftWraps(state);
        }
    }
}
