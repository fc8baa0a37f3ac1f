// Stand-in for the IDE's class com.intellij.codeInsight.AutoPopupController.
package com.intellij.codeInsight;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import host.Completion;

/**
 * Opens the completion lookup in an editor once the typed character is in.
 */
public class AutoPopupController {

    private static final AutoPopupController INSTANCE = new AutoPopupController();

    public static AutoPopupController getInstance(Project project) {
        // The project is ignored: one instance is shared.
        return INSTANCE;
    }

    public void scheduleAutoPopup(Editor editor) {
        ApplicationManager.getApplication().invokeLater(() -> Completion.complete(editor));
    }
}
