/*
 * Overrides the Spring parser's hooks for JAX-RS. The URL comes in two parts: getMappingPath reads
 * the method's @Path and buildUrlPath reads the class's @Path. getRequestParams and getBodyParams
 * divide the parameters between them: those with @PathParam or @QueryParam are request parameters;
 * a parameter with no annotations, whose type is not on the global ignore list, is a body; any
 * other annotated parameter is dropped.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.impl.PsiConstantEvaluationHelperImpl;
import com.intellij.psi.util.PsiUtil;

import io.github.zenvavan.plugin.fastrequest.config.Constant.JaxRsMappingConfig;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.ParamNameType;

import java.util.ArrayList;
import java.util.List;

/**
 * The parser for JAX-RS resources: the class and method @Path give the URL, the HTTP method
 * annotation the method, @PathParam and @QueryParam the path and query parameters, and a parameter
 * without annotations is the body. Descriptions and swagger documentation are read as for Spring.
 */
public class DefaultSupportService extends SpringSupportService {

    private static final String PATH_PARAM = "javax.ws.rs.PathParam";
    private static final String QUERY_PARAM = "javax.ws.rs.QueryParam";

    @Override
    public String getMappingPath(PsiMethod psiMethod) {
        // A method without @Path, or with no value written, gives "".
        return pathOf(psiMethod.getAnnotation(JaxRsMappingConfig.PATH.getCode()));
    }

    /**
     * The class @Path, else the first @Path of its interfaces.
     */
    @Override
    public String buildUrlPath(PsiMethod psiMethod) {
        PsiClass psiClass = psiMethod.getContainingClass();
        if (psiClass == null) {
            return "";
        }
        // The null guard keeps the class's own @Path, or otherwise the first interface that has
        // one: a class without @Path that implements A (@Path "/a") and B (@Path "/b") gives "/a".
        // Interfaces of those interfaces are not searched.
        PsiAnnotation path = psiClass.getAnnotation(JaxRsMappingConfig.PATH.getCode());
        for (PsiClass anInterface : psiClass.getInterfaces()) {
            if (path == null) {
                path = anInterface.getAnnotation(JaxRsMappingConfig.PATH.getCode());
            }
        }
        return pathOf(path);
    }

    private String pathOf(PsiAnnotation path) {
        // Only an explicitly written value counts; its text is produced by the inherited
        // annotationValueToString.
        PsiAnnotationMemberValue value = path == null ? null : path.findDeclaredAttributeValue("value");
        return value == null ? "" : annotationValueToString(value);
    }

    @Override
    public String getHttpMethod(PsiMethod psiMethod) {
        for (JaxRsMappingConfig config : JaxRsMappingConfig.values()) {
            // The first annotation found, in the enum's declaration order, wins, and its constant
            // name is the method text. PATH is skipped because it carries no HTTP method. With no
            // match the result is GET.
            if (config != JaxRsMappingConfig.PATH && psiMethod.getAnnotation(config.getCode()) != null) {
                return config.name();
            }
        }
        return "GET";
    }

    @Override
    public List<ParamNameType> getRequestParams(PsiMethod psiMethod) {
        List<ParamNameType> result = new ArrayList<>();
        for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
            // 1 marks a path parameter and 2 a query parameter; a parameter with both annotations
            // is treated as a path parameter.
            int parseType = 1;
            PsiAnnotation annotation = parameter.getAnnotation(PATH_PARAM);
            if (annotation == null) {
                parseType = 2;
                annotation = parameter.getAnnotation(QUERY_PARAM);
            }
            if (annotation == null) {
                // Parameters without either annotation are left to getBodyParams.
                continue;
            }
            // Evaluates the value as a constant, so @QueryParam(PAGE) with PAGE = "page" gives
            // "page". A value that is missing or not constant gives null, and the parameter's own
            // name is used instead.
            Object name = new PsiConstantEvaluationHelperImpl().computeConstantExpression(annotation.findDeclaredAttributeValue("value"));
            result.add(new ParamNameType(name == null ? parameter.getName() : name.toString(), parameter.getType().getCanonicalText(),
                    PsiUtil.resolveClassInType(parameter.getType()), parseType, parameter.getType()));
        }
        return result;
    }

    @Override
    public List<ParamNameType> getBodyParams(PsiMethod psiMethod) {
        List<ParamNameType> result = new ArrayList<>();
        for (PsiParameter parameter : psiMethod.getParameterList().getParameters()) {
            // Any annotation at all excludes the parameter, whether @PathParam or any other.
            if (parameter.getAnnotations().length > 0
                    || isIgnoredType(FastRequestComponent.getInstance().getState().getIgnoreDataMappingList(), parameter.getType().getCanonicalText())) {
                continue;
            }
            // Only the first element built for the type is used, renamed to the parameter's name.
            ParamNameType body = buildReturnParams(parameter.getType()).get(0);
            body.setName(parameter.getName());
            result.add(body);
        }
        return result;
    }
}
