/*
 * Holds static helpers for request building. One classifies a PSI method by web framework, and the
 * other fetches the PSI element of the currently focused editor context.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.kotlin.asJava.elements.KtLightMethod;

public class RequestContextUtil {


    /**
     * The checks run in order, so the first match wins. A method carrying both the JAX-RS path
     * annotation and the Solon mapping annotation is classed JAX_RS. A Kotlin light method with
     * either annotation is classed by that annotation, not as KOTLIN.
     */
    public static Constant.FrameworkType detectFramework(PsiMethod psiMethod) {
        Constant.FrameworkType framework;
        if (psiMethod.getAnnotation(Constant.JaxRsMappingConfig.PATH.getCode()) != null) {
            framework = Constant.FrameworkType.JAX_RS;
        } else if (psiMethod.getAnnotation(Constant.SolonMappingConfig.REQUEST_MAPPING.getCode()) != null) {
            framework = Constant.FrameworkType.SOLON;
        } else if (psiMethod instanceof KtLightMethod) {
            framework = Constant.FrameworkType.KOTLIN;
        } else {
            // default is SpringMVC
            framework = Constant.FrameworkType.SPRING;
        }
        return framework;
    }

    @Nullable
    public static PsiElement getCurrentPsiElement() {
        try {
            DataManager instance = DataManager.getInstance();
            // Waits at most 3000 ms for the focus data context. A timeout or a failed future makes
            // the method return null rather than throw.
            DataContext dataContext = instance.getDataContextFromFocusAsync().blockingGet(3000);
            if (null == dataContext) {
                return null;
            }
            PsiElement data = dataContext.getData(CommonDataKeys.PSI_ELEMENT);
            return data;
        } catch (TimeoutException | ExecutionException e) {
            return null;
        }

    }


}
