/*
 * Puts the action registered as fastRequest.editor.floatGroup into each editor's inspection
 * widget, looking it up in the global ActionManager every time an editor asks.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.InspectionWidgetActionProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorFloatGroupActionProvider implements InspectionWidgetActionProvider {

    @Nullable
    @Override
    public AnAction createAction(@NotNull Editor editor) {
        // ActionManager returns null when no action has this id, and the nullable contract allows
        // that.
        return ActionManager.getInstance().getAction("fastRequest.editor.floatGroup");
    }

}
