// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionParameters.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

/**
 * Where completion runs: the element at the caret in a copy of the file with the dummy identifier
 * inserted there, and the element of the original file at the same place.
 */
public class CompletionParameters {

    private final PsiElement position;
    private final PsiElement originalPosition;
    private final Editor editor;

    public CompletionParameters(PsiElement position, PsiElement originalPosition, Editor editor) {
        this.position = position;
        this.originalPosition = originalPosition;
        this.editor = editor;
    }

    public PsiElement getPosition() {
        return position;
    }

    public PsiElement getOriginalPosition() {
        return originalPosition;
    }

    public Editor getEditor() {
        return editor;
    }

    public CompletionType getCompletionType() {
        // Always BASIC here, even for smart completion.
        return CompletionType.BASIC;
    }
}
