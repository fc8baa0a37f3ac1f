/*
 * Extends ApiInfoProvider to supply request details for a method. The one method with a body,
 * getUrlForElement, reads the plugin's global configuration and its domain. Every lookup here
 * returns null, except getUrlForElement, which gives an empty string for non-method elements.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamNameType;

import java.util.List;

/**
 * @description 默认的请求信息提供器
 */
public class DefaultApiInfoProvider extends ApiInfoProvider {
    @Override
    public String getUrlForElement(PsiElement element) {
        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        // The assert only runs when assertions are enabled; otherwise a null state shows up as a
        // NullPointerException on the next line.
        assert state != null;
        String domain = state.getDomain();

        // Methods yield null and any other element yields an empty string, so callers can tell the
        // two cases apart.
        if (element instanceof PsiMethod) {
            PsiMethod method = (PsiMethod) element;
            return null;
        }
        return "";
    }

    @Override
    public String getUrl(PsiMethod method) {
        return null;
    }

    @Override
    public String getHttpMethod(PsiMethod method) {
        return null;
    }

    @Override
    public List<ParamNameType> getQueryParams(PsiMethod method) {
        return null;
    }

    @Override
    public List<ParamNameType> getBodyParams(PsiMethod method) {
        return null;
    }

    @Override
    public String getDescription(PsiMethod method) {
        return null;
    }

    @Override
    public String getContentType(PsiMethod method) {
        return null;
    }
}
