/*
 * Builds the ordered name-to-value map of a method's request parameters by passing parse type 2,
 * the request-parameter type of Constant's parameter-annotation tables, to the shared
 * named-parameter builder.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamNameType;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The request parameters (parse type 2) of a method.
 */
public class RequestParamBuilder extends ParamDataBuilderBase {

    @Override
    public LinkedHashMap<String, Object> buildParamMap(Project project, FastRequestConfiguration configuration, List<ParamNameType> paramNameTypes) {
        return buildNamedParams(project, configuration, paramNameTypes, 2);
    }
}
