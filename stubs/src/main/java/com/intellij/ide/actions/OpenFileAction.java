// Stand-in for the IDE's class com.intellij.ide.actions.OpenFileAction.
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;

/**
 * Opens a file in the editor; this host has no editor and says which file it would show.
 */
public final class OpenFileAction {

    public static void openFile(String filePath, Project project) {
        System.out.println("Open in editor: " + filePath);
    }
}
