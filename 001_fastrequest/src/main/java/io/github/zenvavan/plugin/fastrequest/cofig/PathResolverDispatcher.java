/*
 * Picks which path resolver handles a PSI element and delegates the path lookup to it. The three
 * resolvers are fetched as application services when the dispatcher is constructed. One of them is
 * then chosen on each call by what the method carries.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import org.jetbrains.kotlin.asJava.elements.KtLightMethod;

public class PathResolverDispatcher {
    DefaultPathResolverService defaultResolver = ApplicationManager.getApplication().getService(DefaultPathResolverService.class);
    JavaRequestParser jaxRsResolver = ApplicationManager.getApplication().getService(JavaRequestParser.class);
    KotlinPathResolverService kotlinResolver = ApplicationManager.getApplication().getService(KotlinPathResolverService.class);

    public String resolvePath(PsiElement element) {
        if (!(element instanceof PsiMethod)) {
            // Anything that is not a PsiMethod, including null, yields an empty string rather than
            // a path.
            return "";
        }

        PsiMethod method = (PsiMethod) element;
        ApiInfoProvider resolver;

        // The JAX-RS path annotation is checked first, so a Kotlin method that carries it still
        // goes to jaxRsResolver.
        if (method.getAnnotation(Constant.JaxRsMappingConfig.PATH.getCode()) != null) {
            resolver = jaxRsResolver;
        } else if (method instanceof KtLightMethod) {
            resolver = kotlinResolver;
        } else {
            resolver = defaultResolver;
        }

        return resolver.resolvePath(element);
    }
}
