// Stand-in for the IDE's class com.intellij.util.PsiNavigateUtil.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens an element's file at the element. The host has no editors: it prints the file and line it
 * opens and keeps the elements it was asked to open.
 */
public class PsiNavigateUtil {

    private static final List<PsiElement> NAVIGATED = new ArrayList<>();

    /**
     * Null throws here; the IDE's ignores a null or invalid element.
     */
    public static void navigate(PsiElement element) {
        PsiElement target = element.getNavigationElement();
        PsiFile file = target.getContainingFile();
        Document document = file == null ? null : PsiDocumentManager.getInstance(target.getProject()).getDocument(file);
        int line = document == null ? 0 : document.getLineNumber(target.getTextOffset()) + 1;
        System.out.println("Open " + (file == null ? target : file.getVirtualFile().getPath()) + ":" + line);
        NAVIGATED.add(target);
    }

    /**
     * The elements opened so far, oldest first.
     */
    public static List<PsiElement> getNavigated() {
        return NAVIGATED;
    }
}
