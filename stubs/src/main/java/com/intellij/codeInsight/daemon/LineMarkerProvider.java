// Stand-in for the IDE's interface com.intellij.codeInsight.daemon.LineMarkerProvider.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

/**
 * Gives the gutter icon of a line, asked for each element of the file.
 */
public interface LineMarkerProvider {

    LineMarkerInfo<?> getLineMarkerInfo(PsiElement element);
}
