// Copy of the IDE's class com.intellij.patterns.PlatformPatterns: the core's lacks psiElement(IElementType);
// the core's StandardPatterns cannot be extended here, so its string() is passed on.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class PlatformPatterns {

    public static PsiElementPattern.Capture<PsiElement> psiElement() {
        return new PsiElementPattern.Capture<>(PsiElement.class);
    }

    public static PsiElementPattern.Capture<PsiElement> psiElement(IElementType type) {
        return psiElement().withElementType(type);
    }

    public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
        return new PsiElementPattern.Capture<>(aClass);
    }

    public static StringPattern string() {
        return StandardPatterns.string();
    }

    public static IElementTypePattern elementType() {
        return new IElementTypePattern();
    }
}
