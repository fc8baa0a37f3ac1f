// Stand-in for the IDE's class com.intellij.codeInsight.actions.ReformatCodeProcessor.
package com.intellij.codeInsight.actions;

import com.intellij.psi.PsiFile;

/**
 * Reformats a file by the code style. The host has no formatter: the text stays as it is.
 */
public class ReformatCodeProcessor {

    public ReformatCodeProcessor(PsiFile file, boolean processChangedTextOnly) {
    }

    public void runWithoutProgress() {
    }
}
