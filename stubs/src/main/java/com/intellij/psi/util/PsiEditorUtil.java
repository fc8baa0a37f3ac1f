// Stand-in for the IDE's class com.intellij.psi.util.PsiEditorUtil.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * The IDE finds the open editor of the element's file; in the host every file with a document
 * counts as open, each time in an editor of its own.
 */
public final class PsiEditorUtil {

    public static Editor findEditor(PsiElement element) {
        PsiFile file = element.getContainingFile();
        Document document = file == null ? null : PsiDocumentManager.getInstance(element.getProject()).getDocument(file);
        return document == null ? null : new Editor(document);
    }
}
