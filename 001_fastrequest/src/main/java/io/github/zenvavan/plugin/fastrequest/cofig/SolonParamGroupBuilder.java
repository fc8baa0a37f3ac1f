/*
 * Builds the request description for one Solon controller method and writes it into the project's
 * current ParamGroup state: URL, HTTP verb, path and query parameters, request body, example
 * response, multipart flag and descriptions. buildApiDoc is the entry point. It gathers parameters
 * with the extractors in this file and turns each ParamNameType list into a value map through one
 * of three builder objects. It then overlays example values and comments read from Swagger 2 and
 * OpenAPI 3 annotations via mergeParamValues. The configuration read in the constructor supplies
 * the ignore list used by every extractor and the flag that decides whether request, body and
 * response maps are generated.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;


import com.alibaba.fastjson.JSON;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.impl.PsiConstantEvaluationHelperImpl;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.javadoc.PsiDocTag;
import com.intellij.psi.util.PsiUtil;
import com.siyeh.ig.psiutils.CollectionUtils;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;
import io.github.zenvavan.plugin.fastrequest.model.ParamNameType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Leans on inherited helpers (buildFullUrl, getMethodDescription, buildReturnParams,
 * fillResponseMap, annotationValueToString, isIgnoredType, addParamKeyValue) and overrides the
 * Solon-specific lookups for paths, verbs and parameters.
 */
public class SolonParamGroupBuilder extends ApiDocParserBase {

    /**
     * Plugin-wide settings object obtained once at construction; every extractor reads its ignore
     * list from it, and buildApiDoc reads its generate flag from it.
     */
    private FastRequestConfiguration config;
    private static final Logger LOG = Logger.getInstance(SolonParamGroupBuilder.class);
    /**
     * pathParamBuilder and requestParamBuilder both consume the same list from getRequestParams.
     * bodyParamBuilder handles the request-body list and is reused for the return type in
     * buildResponseExample.
     */
    private PathParamBuilder pathParamBuilder;
    private ParamMockDataBuilder bodyParamBuilder;
    private RequestParamBuilder requestParamBuilder;

    public SolonParamGroupBuilder() {
        this.config = FastRequestComponent.getInstance().getState();
        this.pathParamBuilder = new PathParamBuilder();
        this.bodyParamBuilder = new ParamMockDataBuilder();
        this.requestParamBuilder = new RequestParamBuilder();
    }


    @Override
    public String buildApiDoc(PsiElement method) {
        // The group is fetched before the type check, so a non-method element returns early and
        // leaves the group's existing content unchanged.
        ParamGroup paramGroup = FastRequestCurrentParamGroupComponent.getInstance(method.getProject()).getState();
        if (!(method instanceof PsiMethod)) {
            return "";
        }
        PsiMethod psiMethod = (PsiMethod) method;
        Project project = psiMethod.getProject();
        // The shared project config supplies the URL suffix passed to buildFullUrl and the
        // description length limit used further down.
        FastRequestCurrentProjectShareConfiguration fastRequestCurrentProjectShareConfiguration = ProjectConfigs.loadShareConfig(project);
//填充 url
        String originUrl = buildFullUrl(psiMethod, fastRequestCurrentProjectShareConfiguration.getUrlSuffix());
        paramGroup.setOriginUrl(originUrl);
//填充 其他信息
        Map<String, ParamKeyValue> implicitParams = getImplicitParams(psiMethod);
        Map<String, ParamKeyValue> apiParamParams = getApiParamParams(psiMethod);
        Map<String, ParamKeyValue> openApiParams = getOpenApiParams(psiMethod);
        Map<String, ParamKeyValue> openApiParam = getOpenApiParam(psiMethod);

        // urlParams feeds both the path map and the request map. bodyParams contains only
        // parameters carrying the REQUEST_BODY annotation whose class resolves.
        List<ParamNameType> urlParams = getRequestParams(psiMethod);
        List<ParamNameType> bodyParams = getBodyParams(psiMethod);
        // Built before the flag check, so path parameters are filled in even when
        // complex-parameter generation is turned off.
        LinkedHashMap<String, Object> pathParamMap = pathParamBuilder.buildParamMap(project, config, urlParams);
        // Sources are applied in a fixed order, and a later non-blank value or comment overwrites
        // an earlier one for the same key. If @ApiParam gives example "1" and a parameter-level
        // @Parameter gives "2", the map ends with "2".
        mergeParamValues(pathParamMap, implicitParams);
        mergeParamValues(pathParamMap, apiParamParams);
        mergeParamValues(pathParamMap, openApiParams);
        mergeParamValues(pathParamMap, openApiParam);





        /**
         * 是否生成复杂类型参数
         */
        if (config.getGenerateParamFlag()) {
            // Only built when generation is enabled; otherwise both maps and the response data are
            // reset to empty below.
            LinkedHashMap<String, Object> paramMap = requestParamBuilder.buildParamMap(project, config, urlParams);
            // Same four sources in the same order as for the path map, so both maps resolve
            // conflicts identically.
            mergeParamValues(paramMap, implicitParams);
            mergeParamValues(paramMap, apiParamParams);
            mergeParamValues(paramMap, openApiParams);
            mergeParamValues(paramMap, openApiParam);
            paramGroup.setRequestParamMap(paramMap);
            // body
            paramGroup.setBodyParamMap(bodyParamBuilder.buildParamMap(project, config, bodyParams));

            // 返回值
            paramGroup.setReturnDocument(buildResponseExample(config, psiMethod, paramGroup));

            // Multipart detection runs on both branches because it depends only on annotations,
            // not on the generation flag.
            paramGroup.setMultipartFlag(isMultipart(psiMethod));
        } else {
            // Fresh empty maps replace whatever a previously inspected method left in the shared
            // group, so no stale body, query or response data remains.
            paramGroup.setBodyParamMap(new LinkedHashMap<>());
            paramGroup.setRequestParamMap(new LinkedHashMap<>());
            paramGroup.setResponseParamMap(new LinkedHashMap<>());
            paramGroup.setReturnDocument("");
            paramGroup.setMultipartFlag(isMultipart(psiMethod));
        }

        String httpMethod = getHttpMethod(psiMethod);

        Integer maxDescriptionLength = fastRequestCurrentProjectShareConfiguration.getMaxDescriptionLength();
        // A configured -1 means no limit and is widened to Integer.MAX_VALUE; any other value is
        // passed to getMethodDescription as the limit.
        if (maxDescriptionLength == -1) {
            maxDescriptionLength = Integer.MAX_VALUE;
        }
        String methodDescription = getMethodDescription(psiMethod, maxDescriptionLength);

        paramGroup.setPathParamMap(pathParamMap);
        paramGroup.setMethodType(httpMethod);
        paramGroup.setMethodDescription(methodDescription);
        paramGroup.setClassName(((PsiMethod) method).getContainingClass().getQualifiedName());
        paramGroup.setMethod(psiMethod.getName());
        paramGroup.setClasDescription(getClassDescription(((PsiMethod) method).getContainingClass()));
        Module module = ModuleUtil.findModuleForPsiElement(method);
        if (null != module) {
            // Every ".main" in the module name is removed, so "demo.main" becomes "demo". With no
            // module found, the group's module field is left as it was.
            paramGroup.setModule(module.getName().replace(".main", ""));
        }
        return null;

    }


    /**
     * 是否 Multipart 请求
     *
     * @param method PsiMethod
     * @return Boolean
     */

    public boolean isMultipart(PsiMethod method) {
        // 获取方法上的 @Mapping 注解
        PsiAnnotation mapping = method.getAnnotation("org.noear.solon.annotation.Mapping");

        // 检查方法级别是否有 @Multipart 注解
        if (method.getAnnotation("org.noear.solon.annotation.Multipart") != null) {
            // A method-level @Multipart makes the request multipart regardless of what @Mapping
            // says.
            return true;
        }

        if (mapping != null) {
            // An undeclared multipart attribute means false. A declared one is evaluated as a
            // compile-time constant, so only an expression evaluating to Boolean.TRUE (a literal
            // true or a boolean constant) gives true.
            if (mapping.findDeclaredAttributeValue("multipart") == null) {
                return false;
            }
            PsiConstantEvaluationHelperImpl psiConstantEvaluationHelper = new PsiConstantEvaluationHelperImpl();
            Object value = psiConstantEvaluationHelper.computeConstantExpression(mapping.findDeclaredAttributeValue("multipart"));
            if (Boolean.TRUE.equals(value)) {
                return true;
            }
        }
        return false;

    }


    /**
     * Serializes a mock instance of the method's return type to JSON and stores the underlying map
     * as the group's response map as a side effect.
     */
    public String buildResponseExample(FastRequestConfiguration config,
                                       PsiMethod method, ParamGroup paramGroup) {
        try {
            Project project = method.getProject();
            PsiType returnType = method.getReturnType();
            // Void and unresolvable return types both clear the response map and produce an empty
            // example.
            if (PsiTypes.voidType().equals(returnType) || returnType == null) {
                paramGroup.setResponseParamMap(new LinkedHashMap<>());
                return "";
            }

            List<ParamNameType> returnParams = this.buildReturnParams(returnType);
            LinkedHashMap<String, Object> returnMap = this.bodyParamBuilder.buildParamMap(project, config, returnParams);
            LinkedHashMap<String, Object> result = new LinkedHashMap<>();
            // The response map is stored before the JSON conversion, so it stays set even if a
            // later step throws and the example falls back to "".
            paramGroup.setResponseParamMap(returnMap);
            fillResponseMap(returnMap, result, false);
            // fillResponseMap copies the built map into result, and only the value under the first
            // key is serialized. For example, result {"user": {"id": 0}} yields the text {"id":0}.
            return JSON.toJSONString(result.get(result.keySet().stream().findFirst().orElse("")));
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Checks the SolonMappingConfig constants in declaration order and uses the first matching
     * annotation on the method. The path comes from its value attribute, else from path, and is ""
     * when neither is declared or no annotation matches.
     */
    @Override
    public String getMappingPath(PsiMethod method) {
        PsiAnnotation psiAnnotation = null;
        for (Constant.SolonMappingConfig mapping : Constant.SolonMappingConfig.values()) {
            psiAnnotation = method.getAnnotation(mapping.getCode());
            if (null != psiAnnotation) {
                break;
            }
        }

        if (null == psiAnnotation) {
            return "";
        }


        PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");
        if (null == psiAnnotationMemberValue) {
            psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("path");
        }
        if (null == psiAnnotationMemberValue) {
            return "";
        }
        String pathValue = annotationValueToString(psiAnnotationMemberValue);
        return pathValue;
    }


    /**
     * Computes the class-level path prefix. It starts from the superclass path, lets the first
     * interface with a non-empty path replace it, then appends the class's own mapping path if
     * there is one.
     */
    @Override
    public String buildUrlPath(PsiMethod method) {
        Constant.SolonMappingConfig solonMappingConfig = Constant.SolonMappingConfig.REQUEST_MAPPING;
        PsiClass psiClass = method.getContainingClass();
        if (null == psiClass) {
            return "";
        }
        PsiClass superClass = psiClass.getSuperClass();

        String superPath = "";
        if (null != superClass) {
            superPath = getClassPath(superClass);
        }

        // Interfaces take precedence over the superclass, and only the first interface with a
        // non-empty path counts. Later interfaces are not consulted.
        PsiClass[] interfaces = psiClass.getInterfaces();
        for (PsiClass anInterface : interfaces) {
            String path = getClassPath(anInterface);
            if (!"".equals(path)) {
                superPath = path;
                break;
            }
        }

        // Besides a direct mapping annotation, an annotation whose own type is meta-annotated with
        // the mapping annotation is accepted; the first such annotation on the class is used.
        PsiAnnotation psiAnnotation = psiClass.getAnnotation(solonMappingConfig.getCode());
        if (null == psiAnnotation) {
            boolean continueBlock = false;
            for (PsiAnnotation annotation : psiClass.getAnnotations()) {
                PsiClass resolveAnnotationType = annotation.resolveAnnotationType();
                if (null == resolveAnnotationType) {
                    continue;
                }

                PsiAnnotation requestMapping = resolveAnnotationType.getAnnotation(solonMappingConfig.getCode());
                if (null == requestMapping) {
                    continue;
                }

                psiAnnotation = annotation;
                continueBlock = true;
                break;
            }

            // No direct or meta-annotated mapping on the class leaves just the inherited prefix.
            if (!continueBlock) {
                return superPath;
            }
        }

        PsiAnnotationMemberValue value = psiAnnotation.findDeclaredAttributeValue("value");
        if (null == value) {
            value = psiAnnotation.findDeclaredAttributeValue("path");
        }
        if (null == value) {
            return superPath;
        }
        // Joined without adding a separator, so "/api" and "/user" give "/api/user", while "api"
        // and "user" give "apiuser".
        String path = annotationValueToString(value);
        return superPath + path;
    }


    /**
     * Same direct-or-meta-annotation lookup as buildUrlPath, applied to one type without walking
     * its own supertypes. Returns "" when no mapping or no value/path attribute is found.
     */
    private String getClassPath(PsiClass psiInterface) {
        Constant.SolonMappingConfig solonMappingConfig = Constant.SolonMappingConfig.REQUEST_MAPPING;
        PsiAnnotation psiAnnotation = psiInterface.getAnnotation(solonMappingConfig.getCode());
        if (null == psiAnnotation) {
            boolean continueBlock = false;
            for (PsiAnnotation annotation : psiInterface.getAnnotations()) {
                PsiClass resolveAnnotationType = annotation.resolveAnnotationType();
                if (null == resolveAnnotationType) {
                    continue;
                }

                PsiAnnotation requestMapping = resolveAnnotationType.getAnnotation(solonMappingConfig.getCode());
                if (null == requestMapping) {
                    continue;
                }

                psiAnnotation = annotation;
                continueBlock = true;
                break;
            }

            if (!continueBlock) {
                return "";
            }
        }

        PsiAnnotationMemberValue value = psiAnnotation.findDeclaredAttributeValue("value");
        if (null == value) {
            value = psiAnnotation.findDeclaredAttributeValue("path");
        }
        if (null == value) {
            return "";
        }
        String path = annotationValueToString(value);
        return path;
    }


    /**
     * Collects parameters annotated with the REQUEST_BODY annotation. For collection types it
     * resolves the element class, so a List<User> parameter carries User as its class.
     */
    @Override
    public List<ParamNameType> getBodyParams(PsiMethod method) {
        List<ParamNameType> result = new ArrayList<>();
        PsiParameterList parameterList = method.getParameterList();
        PsiParameter[] parameters = parameterList.getParameters();
        for (PsiParameter parameter : parameters) {
            String canonicalText = parameter.getType().getCanonicalText();
            if (isIgnoredType(config.getIgnoreDataMappingList(), canonicalText)) {
                continue;
            }

            PsiClass psiClass;
            // Non-collection types and collections whose element type cannot be extracted both
            // fall back to resolving the class of the declared type itself.
            if (CollectionUtils.isCollectionClassOrInterface(parameter.getType())) {
                try {
                    // The cast expects a class reference as the element type; if the extracted
                    // type is something else, the cast throws and the catch resolves the outer
                    // type instead.
                    PsiClassReferenceType extractIterableTypeParameter = (PsiClassReferenceType) PsiUtil.extractIterableTypeParameter(parameter.getType(), false);

                    if (null != extractIterableTypeParameter) {
                        psiClass = extractIterableTypeParameter.resolve();
                    } else {
                        psiClass = PsiUtil.resolveClassInType(parameter.getType());
                    }

                } catch (Exception exception) {
                    psiClass = PsiUtil.resolveClassInType(parameter.getType());
                }
            } else {
                psiClass = PsiUtil.resolveClassInType(parameter.getType());
            }

            PsiAnnotation requestBody = parameter.getAnnotation(Constant.SolonUrlParamConfig.REQUEST_BODY.getCode());

            // Parameters whose class cannot be resolved are dropped even when annotated, since the
            // body builder needs a PsiClass.
            if (requestBody != null && psiClass != null) {
                result.add(new ParamNameType(
                        parameter.getName(),
                        canonicalText,
                        psiClass,
                        Constant.SolonUrlParamConfig.REQUEST_BODY.getParseType(),
                        parameter.getType()));
            }


        }

        return result;
    }

    @Override
    public List<ParamNameType> getRequestParams(PsiMethod method) {
        List<ParamNameType> result = new ArrayList<>();
        Constant.SolonUrlParamConfig[] urlConfigs = Constant.SolonUrlParamConfig.values();

        PsiParameterList parameterList = method.getParameterList();
        PsiParameter[] parameters = parameterList.getParameters();
        Map<String, String> docParams = new HashMap<>();
        PsiDocComment docComment = method.getDocComment();
        if (null != docComment) {
            PsiDocTag[] paramTags = docComment.findTagsByName("param");
            if (paramTags.length != 0) {
                for (PsiDocTag paramTag : paramTags) {
                    PsiElement[] dataElements = paramTag.getDataElements();
                    // Tags with fewer than two data elements are skipped. The first element's text
                    // is the key, and the second element's text becomes the description.
                    if (dataElements.length < 2) {
                        continue;
                    }
                    docParams.put(dataElements[0].getText(), dataElements[1].getText());
                }
            }
        }

        for (PsiParameter parameter : parameters) {
            if (isIgnoredType(config.getIgnoreDataMappingList(), parameter.getType().getCanonicalText())) {
                continue;
            }
            String description = docParams.get(parameter.getName());
            if (null == description) {
                description = "";
            }
            boolean continueBlock = false;
            PsiClass psiClass = PsiUtil.resolveClassInType(parameter.getType());
            // Checks every SolonUrlParamConfig constant. The first annotation with parse type 1 or
            // 2 adds an entry and ends the loop. A matching annotation of any other parse type
            // only marks the parameter as handled, so it is not added here.
            for (Constant.SolonUrlParamConfig configEnum : urlConfigs) {
                PsiAnnotation psiAnnotation = parameter.getAnnotation(configEnum.getCode());
                if (null == psiAnnotation) {
                    continue;
                }

                Integer parseType = configEnum.getParseType();
                if (parseType == 1 || parseType == 2) {
                    PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");
                    // A missing value attribute or one written exactly as "" falls back to the
                    // name attribute.
                    if (null == psiAnnotationMemberValue || "\"\"".equals(psiAnnotationMemberValue.getText())) {
                        psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("name");
                    }
                    PsiConstantEvaluationHelperImpl psiConstantEvaluationHelper = new PsiConstantEvaluationHelperImpl();
                    Object value = psiConstantEvaluationHelper.computeConstantExpression(psiAnnotationMemberValue);
                    String key;
                    // With neither attribute declared the Java parameter name is the key. A
                    // declared attribute that is not a compile-time constant gives an empty key,
                    // and a constant "uid" gives key uid.
                    if (psiAnnotationMemberValue == null) {
                        key = parameter.getName();
                    } else {
                        if (value == null) {
                            key = "";
                        } else {
                            key = value.toString();
                        }
                    }

                    PsiAnnotationMemberValue psiDefaultAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("defaultValue");
                    // The raw source text is used with every double quote stripped, so
                    // defaultValue = "10" becomes 10; an absent attribute gives null.
                    String defaultValue = psiDefaultAnnotationMemberValue == null ? null : psiDefaultAnnotationMemberValue.getText().replace("\"", "");
                    result.add(new ParamNameType(key, parameter.getType().getCanonicalText(), psiClass, parseType, parameter.getType(), defaultValue, description));
                    continueBlock = true;
                    break;
                }
                continueBlock = true;
            }
            // A parameter with no recognised annotation is treated as a plain REQUEST_PARAM under
            // its Java name, with no default value.
            if (!continueBlock) {
                /*
                 * 不符合任何 mapping
                 */
                result.add(new ParamNameType(
                        parameter.getName(),
                        parameter.getType().getCanonicalText(),
                        psiClass,
                        Constant.SolonUrlParamConfig.REQUEST_PARAM.getParseType(),
                        parameter.getType(), null, description));
            }
        }
        return result;
    }


    @Override
    public String getHttpMethod(PsiMethod method) {
        Constant.SolonMappingTypeConfig[] values = Constant.SolonMappingTypeConfig.values();
        for (Constant.SolonMappingTypeConfig value : values) {
            String annotation = value.getCode();
            String type = value.getMethodType();
            // Entries whose method type is empty are skipped here, so a generic mapping annotation
            // falls through to the @Mapping attribute inspection below.
            if (method.getAnnotation(annotation) != null && StringUtils.isNotEmpty(type)) {
                return type;
            }
        }
        PsiAnnotation mapping = method.getAnnotation("org.noear.solon.annotation.Mapping");
        if (null == mapping) {
            return "GET";
        }
        PsiAnnotationMemberValue attributeValue = mapping.findDeclaredAttributeValue("method");
        if (attributeValue == null) {
            return "GET";
        }

        String methodText;
        // For an array, only the first initializer counts, so {MethodType.PUT, MethodType.GET}
        // gives "MethodType.PUT"; an empty array gives "".
        if (attributeValue instanceof PsiArrayInitializerMemberValue) {
            if (((PsiArrayInitializerMemberValue) attributeValue).getInitializers().length > 0) {
                methodText = ((PsiArrayInitializerMemberValue) attributeValue).getInitializers()[0].getText();
            } else {
                methodText = "";
            }
        } else {
            methodText = attributeValue.getText();
        }
        String req = methodText.split(",")[0];
        // Keeps the text after the last dot, so "MethodType.POST" becomes "POST". Text without a
        // dot is returned whole, and "" stays "".
        return req.substring(req.lastIndexOf(".") + 1);
    }


    /**
     * 获取方法中是使用 @ApiImplicitParam 注解的参数
     *
     * @param method PsiMethod
     * @return Map<String, ParamKeyValue>
     */
    private Map<String, ParamKeyValue> getImplicitParams(PsiMethod method) {
        // Reads @ApiImplicitParams (array or single-element form) or, only when that is absent, a
        // lone @ApiImplicitParam, producing entries for mergeParamValues.
        Map<String, ParamKeyValue> result = new HashMap<>();
        PsiAnnotation implicitParams = method.getAnnotation("io.swagger.annotations.ApiImplicitParams");
        if (implicitParams != null) {

            PsiAnnotationMemberValue attributeValue = implicitParams.findDeclaredAttributeValue("value");
            if (attributeValue == null) {
                return result;
            }

            // The container's value may be written as a braced array or as one nested annotation
            // without braces; each form is handled separately.
            if (attributeValue instanceof PsiArrayInitializerMemberValue) {
                PsiArrayInitializerMemberValue psiArrayInitializerMemberValue = (PsiArrayInitializerMemberValue) attributeValue;
                for (PsiAnnotationMemberValue initializer : psiArrayInitializerMemberValue.getInitializers()) {
                    // findAttributeValue also returns the annotation type's declared default,
                    // unlike findDeclaredAttributeValue, which returns only values written in the
                    // source.
                    PsiAnnotationMemberValue implicitDefaultValueAttribute = ((PsiAnnotation) initializer).findAttributeValue("defaultValue");
                    PsiAnnotationMemberValue implicitValueAttribute = ((PsiAnnotation) initializer).findAttributeValue("value");
                    if (null == implicitDefaultValueAttribute) {
                        implicitDefaultValueAttribute = implicitParams.findDeclaredAttributeValue("example");
                    }
                    if (null == implicitDefaultValueAttribute && null == implicitValueAttribute) {
                        continue;
                    }

                    PsiAnnotationMemberValue nameValue = ((PsiAnnotation) initializer).findAttributeValue("name");
                    if (null == nameValue) {
                        continue;
                    }
                    // An empty string is passed where the per-parameter readers pass the Java
                    // parameter name, since these annotations sit on the method rather than on a
                    // parameter.
                    addParamKeyValue(result, "", nameValue, implicitDefaultValueAttribute, implicitValueAttribute);
                }
            } else {
                PsiAnnotation psiAnnotationMemberValue = (PsiAnnotation) attributeValue;
                PsiAnnotationMemberValue implicitDefaultValueAttribute = psiAnnotationMemberValue.findDeclaredAttributeValue("defaultValue");
                PsiAnnotationMemberValue implicitValueAttribute = psiAnnotationMemberValue.findAttributeValue("value");
                if (null == implicitDefaultValueAttribute) {
                    implicitDefaultValueAttribute = psiAnnotationMemberValue.findDeclaredAttributeValue("example");
                }
                PsiAnnotationMemberValue nameValue = psiAnnotationMemberValue.findDeclaredAttributeValue("name");
                if ((null != implicitDefaultValueAttribute || null != implicitValueAttribute) && nameValue != null) {
                    addParamKeyValue(result, "", nameValue, implicitDefaultValueAttribute, implicitValueAttribute);
                }
            }
        } else {
            PsiAnnotation implicitParam = method.getAnnotation("io.swagger.annotations.ApiImplicitParam");
            if (implicitParam != null) {
                PsiAnnotationMemberValue implicitDefaultValueAttribute = implicitParam.findDeclaredAttributeValue("defaultValue");
                PsiAnnotationMemberValue implicitValueAttribute = implicitParam.findAttributeValue("value");
                if (null == implicitDefaultValueAttribute) {
                    implicitDefaultValueAttribute = implicitParam.findDeclaredAttributeValue("example");
                }

                PsiAnnotationMemberValue nameValue = implicitParam.findDeclaredAttributeValue("name");
                if ((null != implicitDefaultValueAttribute || null != implicitValueAttribute) && nameValue != null) {
                    addParamKeyValue(result, "", nameValue, implicitDefaultValueAttribute, implicitValueAttribute);
                }

            }
        }

        return result;
    }

    private Map<String, ParamKeyValue> getApiParamParams(PsiMethod method) {
        Map<String, ParamKeyValue> result = new HashMap<>();
        PsiParameterList parameterList = method.getParameterList();
        PsiParameter[] parameters = parameterList.getParameters();
        for (PsiParameter parameter : parameters) {
            if (isIgnoredType(config.getIgnoreDataMappingList(), parameter.getType().getCanonicalText())) {
                continue;
            }
            PsiAnnotation apiParam = parameter.getAnnotation("io.swagger.annotations.ApiParam");
            if (apiParam != null) {
                PsiAnnotationMemberValue nameValue = apiParam.findDeclaredAttributeValue("name");
                PsiAnnotationMemberValue annotationDefaultValue = apiParam.findDeclaredAttributeValue("value");
                PsiConstantEvaluationHelperImpl psiConstantEvaluationHelper = new PsiConstantEvaluationHelperImpl();
                // The constant evaluation is used only to decide whether to skip the parameter;
                // the unevaluated member value is what gets passed on.
                Object value = psiConstantEvaluationHelper.computeConstantExpression(annotationDefaultValue);

                PsiAnnotationMemberValue defaultValue = apiParam.findDeclaredAttributeValue("defaultValue");
                if (null == defaultValue) {
                    defaultValue = apiParam.findDeclaredAttributeValue("example");
                }
                // A parameter whose @ApiParam has no default/example and no constant value
                // contributes nothing.
                if (defaultValue == null && null == value) {
                    continue;
                }

                addParamKeyValue(result, parameter.getName(), nameValue, defaultValue, annotationDefaultValue);
            }
        }
        return result;
    }

    /**
     * 获取方法中是使用 @Parameters @Parameter 注解的参数
     *
     * @param method PsiMethod
     * @return Map<String, ParamKeyValue>
     */
    private Map<String, ParamKeyValue> getOpenApiParams(PsiMethod method) {
        // Reads @Parameters on the method, or, only when it is absent, a single method-level
        // @Parameter, using example as the value and description as the comment.
        Map<String, ParamKeyValue> result = new HashMap<>();
        PsiAnnotation parameters = method.getAnnotation("io.swagger.v3.oas.annotations.Parameters");
        if (parameters != null) {

            PsiAnnotationMemberValue attributeValue = parameters.findDeclaredAttributeValue("value");
            if (attributeValue == null) {
                return result;
            }

            // The value is cast on the assumption that it is written as a braced array of
            // @Parameter annotations.
            PsiArrayInitializerMemberValue psiArrayInitializerMemberValue = (PsiArrayInitializerMemberValue) attributeValue;
            for (PsiAnnotationMemberValue initializer : psiArrayInitializerMemberValue.getInitializers()) {
                PsiAnnotationMemberValue example = ((PsiAnnotation) initializer).findAttributeValue("example");
                PsiAnnotationMemberValue description = ((PsiAnnotation) initializer).findAttributeValue("description");
                if (null == example && null == description) {
                    continue;
                }

                PsiAnnotationMemberValue nameValue = ((PsiAnnotation) initializer).findAttributeValue("name");
                if (null == nameValue) {
                    continue;
                }
                addParamKeyValue(result, "", nameValue, example, description);
            }
        } else {
            PsiAnnotation parameter = method.getAnnotation("io.swagger.v3.oas.annotations.Parameter");
            if (parameter != null) {
                PsiAnnotationMemberValue example = parameter.findDeclaredAttributeValue("example");
                PsiAnnotationMemberValue nameValue = parameter.findDeclaredAttributeValue("name");
                // description is read with findAttributeValue, so the annotation type's declared
                // default for description also counts toward the presence check on the next line.
                PsiAnnotationMemberValue description = parameter.findAttributeValue("description");
                if ((null != example || null != description) && nameValue != null) {
                    addParamKeyValue(result, "", nameValue, example, description);
                }
            }
        }

        return result;
    }

    /**
     * 获取方法中是使用 @Parameter 注解的参数
     *
     * @param method PsiMethod
     * @return Map<String, ParamKeyValue>
     */
    private Map<String, ParamKeyValue> getOpenApiParam(PsiMethod method) {
        // Reads @Parameter on each non-ignored method parameter, passing the Java parameter name
        // along with the name attribute, example and description.
        Map<String, ParamKeyValue> result = new HashMap<>();
        PsiParameterList parameterList = method.getParameterList();
        PsiParameter[] parameters = parameterList.getParameters();
        for (PsiParameter parameter : parameters) {
            if (isIgnoredType(config.getIgnoreDataMappingList(), parameter.getType().getCanonicalText())) {
                continue;
            }
            PsiAnnotation apiParam = parameter.getAnnotation("io.swagger.v3.oas.annotations.Parameter");
            if (apiParam != null) {
                PsiAnnotationMemberValue example = apiParam.findDeclaredAttributeValue("example");
                PsiAnnotationMemberValue description = apiParam.findDeclaredAttributeValue("description");
                PsiAnnotationMemberValue nameValue = apiParam.findDeclaredAttributeValue("name");
                if (null == example && null == description) {
                    continue;
                }
                addParamKeyValue(result, parameter.getName(), nameValue, example, description);
            }
        }
        return result;
    }

    /**
     * Overlays annotation-derived values onto an already built map. Keys missing from the map are
     * ignored, so annotations never add parameters. Every matching map value is cast to
     * ParamKeyValue.
     */
    private void mergeParamValues(LinkedHashMap<String, Object> bodyMap, Map<String, ParamKeyValue> openApiParams) {
        for (Map.Entry<String, ParamKeyValue> stringParamKeyValueEntry : openApiParams.entrySet()) {
            String key = stringParamKeyValueEntry.getKey();
            ParamKeyValue paramKeyValue = stringParamKeyValueEntry.getValue();
            ParamKeyValue entry = (ParamKeyValue) bodyMap.get(key);
            if (null == entry) {
                continue;
            }

            // Blank values and comments never overwrite, so an empty example keeps the builder's
            // generated mock value while a non-blank comment still replaces the old one.
            if (null != paramKeyValue.getValue() && StringUtils.isNotBlank(paramKeyValue.getValue().toString())) {
                entry.setValue(paramKeyValue.getValue());
            }
            if (StringUtils.isNotBlank(paramKeyValue.getComment())) {
                entry.setComment(paramKeyValue.getComment());
            }
        }

    }


}
