/*
 * Chooses a documentation parser for a PSI method and runs it to produce the endpoint's name. The
 * four parsers are application services, fetched once per instance when its fields are
 * initialized. resolveName checks for the JAX-RS path annotation first, then the Solon request
 * mapping, then whether the method is a Kotlin light method. Anything else falls back to the
 * SpringSupportService instance.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.util.SlowOperations;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.util.Objects;

import org.jetbrains.kotlin.asJava.elements.KtLightMethod;

public class EndpointNameResolver {

    SpringSupportService defaultResolver =
            (SpringSupportService) ApplicationManager.getApplication().getService(SpringSupportService.class);
    DefaultSupportService jaxRsResolver =
            (DefaultSupportService) ApplicationManager.getApplication().getService(DefaultSupportService.class);
    KotlinSupportService kotlinResolver =
            (KotlinSupportService) ApplicationManager.getApplication().getService(KotlinSupportService.class);
    SolonParamGroupBuilder solonResolver =
            (SolonParamGroupBuilder) ApplicationManager.getApplication().getService(SolonParamGroupBuilder.class);

    public String resolveName(PsiElement psiElement) {
        // Any element that is not a method gives an empty string, and so does null.
        if (!(psiElement instanceof PsiMethod)) {
            return "";
        }

        ApiDocParserBase resolver;
        PsiMethod psiMethod = (PsiMethod) psiElement;
        // Order matters here. A Kotlin method that carries the JAX-RS path annotation still goes
        // to the JAX-RS parser, because the annotation checks run before the Kotlin type check.
        if (Objects.nonNull(psiMethod.getAnnotation(Constant.JaxRsMappingConfig.PATH.getCode()))) {
            resolver = jaxRsResolver;
        } else if (Objects.nonNull(psiMethod.getAnnotation(Constant.SolonMappingConfig.REQUEST_MAPPING.getCode()))) {
            resolver = solonResolver;
        } else if (psiMethod instanceof KtLightMethod) {
            resolver = kotlinResolver;
        } else {
            resolver = defaultResolver;
        }

        // The parser reads PSI, so it runs inside a read action. The read action is wrapped in
        // allowSlowOperations so the platform's slow-operation check does not reject the call.
        String name = SlowOperations.allowSlowOperations((ThrowableComputable<String, RuntimeException>) () -> ApplicationManager.getApplication().runReadAction((Computable<String>) () -> resolver.buildApiDoc(psiElement)));
        return name;
    }

}
