// Stand-in for the IDE's class com.intellij.codeInsight.editorActions.TypedHandlerDelegate.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/**
 * Asked when a character is typed in an editor, before it is inserted.
 */
public abstract class TypedHandlerDelegate {

    public static final ExtensionPointName<TypedHandlerDelegate> EP_NAME = ExtensionPointName.create("com.intellij.typedHandler");

    public Result checkAutoPopup(char charTyped, Project project, Editor editor, PsiFile file) {
        return Result.CONTINUE;
    }

    public enum Result {
        CONTINUE, STOP, DEFAULT
    }
}
