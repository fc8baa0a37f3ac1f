// Stand-in for the IDE's class com.intellij.openapi.command.WriteCommandAction.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public abstract class WriteCommandAction {

    /**
     * Runs the task as one undoable command under write access, as document changes must run.
     */
    public static void runWriteCommandAction(Project project, Runnable runnable) {
        CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(runnable), null, null);
    }
}
