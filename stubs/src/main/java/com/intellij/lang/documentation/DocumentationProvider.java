// Stand-in for the IDE's interface com.intellij.lang.documentation.DocumentationProvider.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;

/**
 * Gives the quick documentation of an element.
 */
public interface DocumentationProvider {

    default String generateDoc(PsiElement element, PsiElement originalElement) {
        return null;
    }
}
