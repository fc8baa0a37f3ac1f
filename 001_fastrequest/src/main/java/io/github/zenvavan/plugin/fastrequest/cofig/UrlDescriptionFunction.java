/*
 * Builds a description of the form "generate url and params for " followed by a method name, read
 * from the PSI parent of the element passed in.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.util.Function;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.psi.KtNamedFunction;

public class UrlDescriptionFunction implements Function<PsiElement, String> {

    String urlPrefix = "generate url and params for ";

    /**
     * The constructor stores this element, but describe and fun use only their own argument.
     */
    PsiElement element;

    public UrlDescriptionFunction() {
    }

    public UrlDescriptionFunction(PsiElement element) {
        this.element = element;
    }


    public String describe(PsiElement element) {
        PsiElement parent = element.getParent();
        // For a Kotlin function, the name comes from its light Java method; when there is none,
        // only the prefix is returned.
        if (parent instanceof KtNamedFunction) {
            KtNamedFunction ktNamedFunction = (KtNamedFunction) parent;
            PsiMethod psiMethod = LightClassUtilsKt.getRepresentativeLightMethod(ktNamedFunction);
            return urlPrefix + (psiMethod == null ? "" : psiMethod.getName());
        }
        // Any parent other than a Kotlin function is cast to PsiMethod, so the element must sit
        // directly under a Java method.
        PsiMethod psiMethod = (PsiMethod) parent;
        return urlPrefix + psiMethod.getName();
    }

    @Override
    public String fun(PsiElement element) {
        return describe(element);
    }
}
