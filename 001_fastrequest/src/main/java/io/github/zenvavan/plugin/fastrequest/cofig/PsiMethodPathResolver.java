/*
 * Picks a path resolver for a method element and runs it under a read action. The first match
 * wins: JAX-RS Path annotation, then Solon request mapping, then Kotlin light method, then the
 * default resolver. A Kotlin method carrying the JAX-RS annotation therefore goes to the JAX-RS
 * resolver. Non-method elements give "".
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.util.SlowOperations;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import org.jetbrains.kotlin.asJava.elements.KtLightMethod;

public class PsiMethodPathResolver {
    /**
     * Fetched from the application's services each time an instance is constructed.
     */
    DefaultPathResolver defaultResolver = ApplicationManager.getApplication().getService(DefaultPathResolver.class);
    JaxRsPathResolver jaxRsResolver = ApplicationManager.getApplication().getService(JaxRsPathResolver.class);
    KotlinPathResolver kotlinResolver = ApplicationManager.getApplication().getService(KotlinPathResolver.class);
    SolonPathResolver solonResolver = ApplicationManager.getApplication().getService(SolonPathResolver.class);

    public String resolvePath(PsiClass psiClass, PsiElement psiElement) {
        if (!(psiElement instanceof PsiMethod)) {
            return "";
        }
        PsiMethod psiMethod = (PsiMethod) psiElement;

        PathResolver resolver;
        if (psiMethod.getAnnotation(Constant.JaxRsMappingConfig.PATH.getCode()) != null) {
            resolver = jaxRsResolver;
        } else if (psiMethod.getAnnotation(Constant.SolonMappingConfig.REQUEST_MAPPING.getCode()) != null) {
            resolver = solonResolver;
        } else if (psiMethod instanceof KtLightMethod) {
            resolver = kotlinResolver;
        } else  {
            resolver = defaultResolver;
        }

        // PSI reads need a read action, and allowSlowOperations keeps the slow-operation check
        // from firing if this runs on the event thread.
        return SlowOperations.allowSlowOperations(() -> ApplicationManager.getApplication().runReadAction((Computable<String>) () -> resolver.resolvePath(psiClass, psiElement)));
    }

}
