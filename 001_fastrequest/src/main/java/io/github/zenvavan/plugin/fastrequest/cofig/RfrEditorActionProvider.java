/*
 * Hands the editor's inspection widget the shared action group registered under the id
 * fastRequest.editor.floatGroup.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.InspectionWidgetActionProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RfrEditorActionProvider implements InspectionWidgetActionProvider {

    @Override
    public @Nullable AnAction createAction(@NotNull Editor editor) {
        // getAction gives null when no action has that id, and this method passes that null on as
        // its result.
        return ActionManager.getInstance().getAction("fastRequest.editor.floatGroup");
    }
}
