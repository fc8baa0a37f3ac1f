package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;

/**
 * The parser for Spring MVC controllers written in Java. A Java method passes through the Kotlin
 * parser's light-method lookup as it is, so the same Spring annotation rules apply; descriptions
 * come from swagger and javadoc, and a list of paths gives its first path.
 */
public class SpringSupportService extends KotlinSupportService {

    @Override
    protected String annotationValueToString(PsiAnnotationMemberValue psiAnnotationMemberValue) {
        // Only a non-empty array is unwrapped, to its first element: {"/a", "/b"} becomes "/a". An
        // empty array or a single value reaches the parent unchanged.
        if (psiAnnotationMemberValue instanceof PsiArrayInitializerMemberValue
                && ((PsiArrayInitializerMemberValue) psiAnnotationMemberValue).getInitializers().length > 0) {
            psiAnnotationMemberValue = ((PsiArrayInitializerMemberValue) psiAnnotationMemberValue).getInitializers()[0];
        }
        return super.annotationValueToString(psiAnnotationMemberValue);
    }
}
