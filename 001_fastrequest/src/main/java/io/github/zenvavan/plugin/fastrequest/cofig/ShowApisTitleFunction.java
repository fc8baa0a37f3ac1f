/*
 * Builds a popup title from the class that directly contains an element, for Java or Kotlin
 * classes; for example, a method in class UserController gives "Show all apis of UserController".
 * fun delegates to buildTitle, and any other parent gives an empty string.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import org.jetbrains.kotlin.psi.KtClass;

public class ShowApisTitleFunction implements Function<PsiElement, String> {
    String titlePrefix = "Show all apis of ";
    PsiElement selectedElement;

    public ShowApisTitleFunction() {
    }

    public ShowApisTitleFunction(PsiElement selectedItem) {
        this.selectedElement = selectedItem;
    }

    public String buildTitle(PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent instanceof PsiClass) {
            return titlePrefix + ((PsiClass) parent).getName();
        } else if (parent instanceof KtClass) {
            return titlePrefix + ((KtClass) parent).getName();
        }
        return "";
    }

    @Override
    public String fun(PsiElement psiElement) {
        return buildTitle(psiElement);
    }
}
