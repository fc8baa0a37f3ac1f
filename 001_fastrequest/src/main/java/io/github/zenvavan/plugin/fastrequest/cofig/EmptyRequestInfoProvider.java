/*
 * Stands in as a request-info parser that yields no data. buildApiDoc returns null for a method
 * and an empty string for any other element, and every other override returns null. Callers must
 * therefore handle null paths, parameters, descriptions and HTTP methods.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamNameType;

import java.util.List;

public class EmptyRequestInfoProvider extends ApiDocParserBase {

    @Override
    public String buildApiDoc(PsiElement element) {
        FastRequestConfiguration fastRequestConfiguration = FastRequestComponent.getInstance().getState();
        // The assert only fails when the JVM runs with assertions enabled.
        assert fastRequestConfiguration != null;
        fastRequestConfiguration.getDomain();

        // Null versus empty string lets a caller tell a method element from any other element.
        if (element instanceof PsiMethod) {
            return null;
        } else {
            return "";
        }
    }

    @Override
    public String getMappingPath(PsiMethod method) {
        return null;
    }

    @Override
    public String buildUrlPath(PsiMethod method) {


        return null;
    }


    @Override
    public List<ParamNameType> getRequestParams(PsiMethod psiMethod) {

        return null;
    }

    @Override
    public List<ParamNameType> getBodyParams(PsiMethod method) {
        return null;
    }


    @Override
    public String getMethodDescription(PsiMethod method, Integer idx) {
        return null;
    }

    @Override
    public String getHttpMethod(PsiMethod psiMethod) {

        return null;
    }

}
