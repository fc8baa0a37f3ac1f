/*
 * Resolves a Spring controller method, reached through its Kotlin light-method form, into the
 * project's shared ParamGroup state. The entry point is fillParamGroup, or buildDocumentation,
 * which delegates to it. It collects the URL, the HTTP method, the path, request and body
 * parameters, a response example, and class and method descriptions. Parameter docs come from
 * several sets of Swagger and OpenAPI annotations. Each set is gathered into its own name-keyed
 * map and then merged, in a fixed order, into the maps built by the three mapper fields. Later
 * merges overwrite values from earlier ones, so the order of the mergeParamValues calls decides
 * which annotation wins.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSON;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiConstantEvaluationHelper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.PsiWildcardType;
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
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.asJava.elements.KtLightMethod;
import org.jetbrains.kotlin.kdoc.psi.api.KDoc;
import org.jetbrains.kotlin.kdoc.psi.impl.KDocSection;
import org.jetbrains.kotlin.psi.KtDeclaration;

public class SpringRequestResolver extends ApiDocumentProvider {

    /**
     * Application-level configuration, read once when the resolver is built; it supplies the
     * ignored-type list and the flag that turns request, body and response generation on or off.
     */
    private FastRequestConfiguration config = FastRequestComponent.getInstance().getState();
    private static final Logger LOG = Logger.getInstance(ResolverHost.class);
    /**
     * Each resolver owns its own mapper instances; they receive the project and config on every
     * call instead of holding them.
     */
    private PathParamMapper pathParamMapper = new PathParamMapper();
    private BodyParamMapper bodyParamMapper = new BodyParamMapper();
    private RequestParamMapper requestParamMapper = new RequestParamMapper();

    @Override
    public String buildDocumentation(PsiElement element) {
        // Only a PsiMethod element yields a class here; for any other element, fillParamGroup
        // falls back to the class that contains the resolved light method.
        final PsiClass pc = element instanceof PsiMethod ? ((PsiMethod) element).getContainingClass() : null;
        return this.fillParamGroup(pc, element);
    }

    @Override
    public String fillParamGroup(PsiClass pc, PsiElement element) {
        // The ParamGroup is project-scoped component state that is mutated in place; callers read
        // the results from it rather than from the return value.
        ParamGroup paramGroup = FastRequestCurrentParamGroupComponent.getInstance(element.getProject()).getState();
        //处理注解上的参数节点 填充方法及字段注释信息
        PsiMethod method = LightClassUtilsKt.getRepresentativeLightMethod(element);
        // Elements without a representative light method leave the ParamGroup untouched and yield
        // an empty string; a completed fill returns null.
        if (method == null) {
            return "";
        }
        Project project = method.getProject();
        final FastRequestCurrentProjectShareConfiguration shareConfiguration = ProjectConfigs.loadShareConfig(project);

        // 塞入url
        String url = this.getFullUrl(method, shareConfiguration.getUrlSuffix());
        paramGroup.setOriginUrl(url);

        // 解析参数上面的文档注解
        Map<String, ParamKeyValue> paramDocComment = getParamAnnotationDocs(method);
        // implicit 注解文档
        Map<String, ParamKeyValue> implicitParamDoc = getImplicitParamDocs(method);
        //Parameters文档
        Map<String, ParamKeyValue> apiParamsDoc = getOpenApiParamsDocs(method);
        //Parameter文档
        Map<String, ParamKeyValue> apiParameterDoc = getParameterAnnotationDocs(method);
        List<ParamNameType> requestParams = this.getRequestParams(method);
        List<ParamNameType> requestBodyParams = this.getRequestBodyParams(method);

        // Path params are mapped and documented whether or not generation is enabled, so the URL
        // placeholders always get values and comments.
        LinkedHashMap<String, Object> pathParamMap = pathParamMapper.mapPathParams(project, config, requestParams);
        // Merge order matters: each later map overwrites a non-blank value or comment, so
        // @Parameter on the parameter beats @Parameters on the method, which beats @ApiParam,
        // which beats @ApiImplicitParam(s).
        mergeParamValues(pathParamMap, implicitParamDoc);
        mergeParamValues(pathParamMap, paramDocComment);
        mergeParamValues(pathParamMap, apiParamsDoc);
        mergeParamValues(pathParamMap, apiParameterDoc);

        // 不需要生成请求参数时，不生成请求参数、返回数据
        if (config.getGenerateParamFlag()) {
            LinkedHashMap<String, Object> paramKeyValMap = requestParamMapper.mapRequestParams(project, config, requestParams);
            mergeParamValues(paramKeyValMap, implicitParamDoc);
            mergeParamValues(paramKeyValMap, paramDocComment);
            mergeParamValues(paramKeyValMap, apiParamsDoc);
            mergeParamValues(paramKeyValMap, apiParameterDoc);
            paramGroup.setRequestParamMap(paramKeyValMap);

            paramGroup.setBodyParamMap(bodyParamMapper.mapBodyParams(project, config, requestBodyParams));
            //构造返回值示例
            paramGroup.setReturnDocument(buildResponseExample(config, method, paramGroup));
        } else {
            paramGroup.setBodyParamMap(new LinkedHashMap<>());
            paramGroup.setRequestParamMap(new LinkedHashMap<>());
        }

        String methodType = getHttpMethod(method);

        // 处理接口描述过长的情况
        Integer maxDescriptionLength = shareConfiguration.getMaxDescriptionLength();
        // A configured length of -1 means unlimited, so it becomes Integer.MAX_VALUE before it is
        // passed on.
        if (maxDescriptionLength == -1) {
            maxDescriptionLength = Integer.MAX_VALUE;
        }
        // 方法描述
        String methodDescription = getMethodDescription(method, maxDescriptionLength);

        paramGroup.setPathParamMap(pathParamMap);
        // get / post
        paramGroup.setMethodType(methodType);
        // 方法上面的文档
        paramGroup.setMethodDescription(methodDescription);
        //类备注
        paramGroup.setClasDescription(this.getClassDescription(pc == null ? method.getContainingClass() : pc));
        // Mirrors the description lookup: an explicit pc wins, otherwise the method's containing
        // class provides the qualified name.
        paramGroup.setClassName(pc == null ? method.getContainingClass().getQualifiedName() : pc.getQualifiedName());
        paramGroup.setMethod(method.getName());
        com.intellij.openapi.module.Module module = ModuleUtil.findModuleForPsiElement(element);
        if (null != module) {
            // Strips the ".main" source-set suffix, e.g. a module named "demo.main" is stored as
            // "demo".
            paramGroup.setModule(module.getName().replace(".main", ""));
        }
        return null;
    }

    /**
     * Builds a JSON example of the return value and stores the mapped response fields on
     * paramGroup as a side effect. Void or missing return types store an empty response map and
     * yield "". The return type is expanded into parameters, mapped like a request body, and then
     * flattened by collectResponseValues into a new map. Only the value under the first key of
     * that map is serialized. Any exception during this process is swallowed and yields "".
     */
    @SuppressWarnings("unchecked")
    public String buildResponseExample(FastRequestConfiguration config, PsiMethod method, ParamGroup paramGroup) {
        try {
            Project project = method.getProject();
            PsiType returnType = method.getReturnType();
            if (PsiTypes.voidType().equals(returnType) || returnType == null) {
                paramGroup.setResponseParamMap(new LinkedHashMap<>());
                return "";
            }
            List<ParamNameType> returnTypeParams = this.getReturnTypeParams(returnType);
            LinkedHashMap<String, Object> paramKeyValMap = bodyParamMapper.mapBodyParams(project, config, returnTypeParams);
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            // The response map is stored before flattening, so the ParamGroup keeps the structured
            // form even when serialization later throws.
            paramGroup.setResponseParamMap(paramKeyValMap);
            collectResponseValues(paramKeyValMap, map, false);
            // When the flattened map is empty, the lookup key falls back to the empty string.
            return JSON.toJSONString(map.get(map.keySet().stream().findFirst().orElse("")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replaces each {name} placeholder with the matching path param's toString(); e.g.
     * "/user/{id}" with {id=5} gives "/user/5". Placeholders without a non-null value stay as
     * written.
     */
    private String replacePathVariables(String originPath, Map<String, Object> pathParams) {
        List<String> placeholders = PlaceholderUtil.extractPlaceholders(originPath);
        if (placeholders.isEmpty()) {
            return originPath;
        }
        String resultPath = originPath;
        for (String field : placeholders) {
            Object value = pathParams.get(field);
            if (value == null) {
                continue;
            }
            // 替换路径中的变量
            resultPath = resultPath.replace("{" + field + "}", value.toString());
        }
        return resultPath;
    }

    /**
     * Returns the path declared on the method-level mapping annotation, or "" when no light
     * method, no mapping annotation, or no value/path attribute exists.
     */
    @Override
    public String getMappingPath(PsiMethod method) {
        method = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (method == null) {
            return "";
        }
        PsiAnnotation psiAnnotation = null;
        // Annotations are tried in enum order, and the first one present on the method is the only
        // one read.
        for (Constant.SpringMappingConfig anEnum : Constant.SpringMappingConfig.values()) {
            psiAnnotation = method.getAnnotation(anEnum.getCode());
            if (psiAnnotation != null) {
                break;
            }
        }
        if (psiAnnotation == null) {
            return "";
        }
        PsiAnnotationMemberValue attributeValue = psiAnnotation.findDeclaredAttributeValue("value");
        // "value" takes precedence; "path" is read only when "value" is not written on the
        // annotation.
        attributeValue = attributeValue != null ? attributeValue : psiAnnotation.findDeclaredAttributeValue("path");
        if (attributeValue == null) {
            return "";
        }
        final String value = toPathText(attributeValue);
        return value;
    }

    /**
     * Builds the class-level URL part: a prefix inherited from a superclass or interface, then any
     * Feign client path, then the class's own mapping. Parts are concatenated with no separator
     * added. For example, an interface mapped to "/api" and a class mapped to "/user" give "/api"
     * + "/user". The pc argument is not read; the class always comes from the resolved method.
     */
    @Override
    public String getUrlPath(PsiClass pc, PsiMethod method) {
        method = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (method == null) {
            return "";
        }
        String annName = Constant.SpringMappingConfig.REQUEST_MAPPING.getCode();
        PsiClass containingClass = method.getContainingClass();
        if (containingClass == null) {
            return "";
        }
        PsiAnnotation requestMapping = containingClass.getAnnotation(annName);
        String urlPrefix = "";

        PsiClass superClass = containingClass.getSuperClass();
        // The superclass mapping is used only when the class has no RequestMapping of its own.
        if (superClass != null && requestMapping == null) {
            String classMappingPath = this.getClassMappingPath(superClass);
            urlPrefix = classMappingPath;
        }

        PsiClass[] interfaces = containingClass.getInterfaces();
        // The first interface with a non-empty mapping replaces any superclass prefix, and later
        // interfaces are ignored.
        for (PsiClass anInterface : interfaces) {
            String classMappingPath = this.getClassMappingPath(anInterface);
            if (!"".equals(classMappingPath)) {
                urlPrefix = classMappingPath;
                break;
            }
        }

        String feignUrlPrefix = "";
        // 处理feign接口的情况
        PsiAnnotation feignClient = containingClass.getAnnotation(Constant.SpringFeignConfig.FEIGN_CLIENT.getCode());
        if (feignClient != null) {
            PsiAnnotationMemberValue feignClientPathValue = feignClient.findDeclaredAttributeValue("path");
            // 添加path值
            if (feignClientPathValue != null) {
                feignUrlPrefix = feignUrlPrefix + toPathText(feignClientPathValue);
            }
            // The Feign path is appended after the inherited prefix; a FeignClient without a path
            // attribute adds nothing.
            urlPrefix = urlPrefix + feignUrlPrefix;
        }
        // Without a direct RequestMapping, the class may use a custom annotation that is itself
        // meta-annotated with RequestMapping; the first such annotation decides the result, even
        // if it declares no path.
        if (requestMapping == null) {
            PsiAnnotation[] psiAnnotations = containingClass.getAnnotations();
            for (PsiAnnotation psiAnnotation : psiAnnotations) {
                PsiClass psiClass = psiAnnotation.resolveAnnotationType();
                // Annotations whose type cannot be resolved, e.g. because a library is missing
                // from the classpath, are skipped rather than failing.
                if (psiClass == null) {
                    continue;
                }
                // 检查注解本身是否带有 RequestMapping 元注解
                PsiAnnotation annotation = psiClass.getAnnotation(annName);
                if (annotation != null) {
                    PsiAnnotationMemberValue attributeValue = psiAnnotation.findDeclaredAttributeValue("value");
                    attributeValue = attributeValue != null ? attributeValue : psiAnnotation.findDeclaredAttributeValue("path");
                    if (attributeValue == null) {
                        return urlPrefix;
                    }
                    String value = toPathText(attributeValue);
                    return urlPrefix + value;
                }
            }
            //找不到类上的映射时，只返回前缀
            return urlPrefix;
        }
        PsiAnnotationMemberValue attributeValue = requestMapping.findDeclaredAttributeValue("value");
        attributeValue = attributeValue != null ? attributeValue : requestMapping.findDeclaredAttributeValue("path");
        if (attributeValue == null) {
            return urlPrefix;
        }
        String value = toPathText(attributeValue);
        return urlPrefix + value;
    }

    /**
     * Returns the path from a class's RequestMapping, or from the first annotation meta-annotated
     * with it. It returns "" when neither exists or when the annotation found declares no value or
     * path; no prefix is involved here.
     */
    private String getClassMappingPath(PsiClass psiClass) {
        String annName = Constant.SpringMappingConfig.REQUEST_MAPPING.getCode();
        PsiAnnotation requestMapping = psiClass.getAnnotation(annName);
        if (requestMapping == null) {
            PsiAnnotation[] psiAnnotations = psiClass.getAnnotations();
            for (PsiAnnotation psiAnnotation : psiAnnotations) {
                PsiClass resolve = psiAnnotation.resolveAnnotationType();
                if (resolve == null) {
                    continue;
                }
                // 检查注解本身是否带有 RequestMapping 元注解
                PsiAnnotation annotation = resolve.getAnnotation(annName);
                if (annotation != null) {
                    PsiAnnotationMemberValue attributeValue = psiAnnotation.findDeclaredAttributeValue("value");
                    attributeValue = attributeValue != null ? attributeValue : psiAnnotation.findDeclaredAttributeValue("path");
                    if (attributeValue == null) {
                        return "";
                    }
                    String value = toPathText(attributeValue);
                    return value;
                }
            }
            return "";
        }

        PsiAnnotationMemberValue attributeValue = requestMapping.findDeclaredAttributeValue("value");
        attributeValue = attributeValue != null ? attributeValue : requestMapping.findDeclaredAttributeValue("path");
        if (attributeValue == null) {
            return "";
        }
        String value = toPathText(attributeValue);
        return value;
    }

    /**
     * Collects only parameters marked with the RequestBody annotation whose type, or collection
     * element type, resolves to a class. Parameters of ignored types are skipped.
     */
    @Override
    public List<ParamNameType> getRequestBodyParams(PsiMethod method) {

        List<ParamNameType> requestBodyParams = new ArrayList<>();
        PsiMethod psiMethod = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (psiMethod == null) {
            return requestBodyParams;
        }
        PsiParameterList parameterList = psiMethod.getParameterList();
        for (PsiParameter psiParameter : parameterList.getParameters()) {//排除忽略的参数
            String type = psiParameter.getType().getCanonicalText();
            if (!isIgnoredType(config.getIgnoreDataMappingList(), type)) {
                PsiClass psiClass;
                // For collections the element class is used, e.g. List<? extends Foo> and
                // List<Foo> both resolve to Foo; a raw collection falls back to resolving the
                // collection type itself.
                if (CollectionUtils.isCollectionClassOrInterface(psiParameter.getType())) {
                    PsiType iterableType = PsiUtil.extractIterableTypeParameter(psiParameter.getType(), false);
                    if (iterableType != null) {
                        if (iterableType instanceof PsiWildcardType) {
                            iterableType = ((PsiWildcardType) iterableType).getExtendsBound();
                            psiClass = PsiUtil.resolveClassInType(iterableType);
                        } else {
                            psiClass = ((PsiClassReferenceType) iterableType).resolve();
                        }
                    } else {
                        psiClass = PsiUtil.resolveClassInType(psiParameter.getType());
                    }
                } else {
                    psiClass = PsiUtil.resolveClassInType(psiParameter.getType());
                }
                // The type text and the full PsiType are kept unchanged, so a List<Foo> body still
                // carries the List type next to the Foo class.
                if (psiParameter.getAnnotation(Constant.SpringUrlParamConfig.REQUEST_BODY.getCode()) != null && psiClass != null) {
                    requestBodyParams.add(new ParamNameType(psiParameter.getName(),
                            type,
                            psiClass,
                            Constant.SpringUrlParamConfig.REQUEST_BODY.getParseType(),
                            psiParameter.getType()));
                }
            }
        }
        return requestBodyParams;
    }

    /**
     * @return 参数列表
     */
    @Override
    public List<ParamNameType> getRequestParams(PsiMethod method) {
        //支持方法参数被 @Param 和 @PathVariable 描述 也支持实体对象
        List<ParamNameType> requestParams = new ArrayList<>();
        PsiMethod psiMethod = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (psiMethod == null) {
            return requestParams;
        }
        Constant.SpringUrlParamConfig[] values = Constant.SpringUrlParamConfig.values();
        //获取方法的参数列表
        PsiParameterList parameterList = psiMethod.getParameterList();
        PsiParameter[] parameters = parameterList.getParameters();
        // 获取所有@param注释
        Map<String, String> paramMap = new HashMap<>();
        PsiDocComment docComment = psiMethod.getDocComment();

        // Javadoc @param tags are indexed by their first data element (the name); only the second
        // data element is kept as text, and tags with fewer than two elements are dropped.
        if (docComment != null) {
            // 获取特定类型的文档标签
            PsiDocTag[] paramTags = docComment.findTagsByName("param");
            // 遍历 @param 注释
            for (PsiDocTag paramTag : paramTags) {
                PsiElement[] dataElements = paramTag.getDataElements();
                if (dataElements.length >= 2) {
                    paramMap.put(dataElements[0].getText(), dataElements[1].getText());
                }
            }
        }
        for (PsiParameter parameter : parameters) {//排除忽略的参数
            if (isIgnoredType(config.getIgnoreDataMappingList(), parameter.getType().getCanonicalText())) {
                continue;
            }
            String paramDesc = "";
            PsiAnnotation apiParamsAnn = parameter.getAnnotation("io.swagger.annotations.ApiParam");
            PsiAnnotation parameterAnn = parameter.getAnnotation("io.swagger.v3.oas.annotations.media.Parameter");
            // Description priority: @ApiParam value, then OpenAPI @Parameter description, then the
            // javadoc text; a literal empty string "\"\"" counts as no description.
            if (apiParamsAnn != null) {
                PsiAnnotationMemberValue paramsValue = apiParamsAnn.findAttributeValue("value");
                if (paramsValue != null && !"\"\"".equals(paramsValue.getText())) {
                    paramDesc = paramsValue.getText().replace("\"", "");
                }
            } else if (parameterAnn != null) {
                PsiAnnotationMemberValue attributeValue = parameterAnn.findAttributeValue("description");
                if (attributeValue != null && !"\"\"".equals(attributeValue.getText())) {
                    paramDesc = attributeValue.getText().replace("\"", "");
                }
            } else {
                paramDesc = paramMap.get(parameter.getName());
                paramDesc = paramDesc == null ? "" : paramDesc;
            }
            boolean set = false;
            PsiClass resolve = PsiUtil.resolveClassInType(parameter.getType());

            for (Constant.SpringUrlParamConfig value : values) {
                PsiAnnotation psiAnnotation = parameter.getAnnotation(value.getCode());
                if (psiAnnotation == null) {
                    continue;
                }
                // A matching annotation marks the parameter as handled even when its parse type is
                // neither 1 nor 2. Such a parameter gets no entry here and no fallback entry
                // either.
                set = true;
                Integer parseType = value.getParseType();
                if (parseType == 1 || parseType == 2) {
                    PsiAnnotationMemberValue attributeValue = psiAnnotation.findDeclaredAttributeValue("value");
                    String param = parameter.getName();
                    PsiConstantEvaluationHelper psiConstantEvaluationHelper = new PsiConstantEvaluationHelperImpl();
                    // The value attribute is constant-evaluated, so a reference to a string
                    // constant yields its value. If the attribute is present but not constant, the
                    // name becomes "". If it is absent, the Java parameter name is kept.
                    Object o = psiConstantEvaluationHelper.computeConstantExpression(attributeValue);
                    if (attributeValue != null) {
                        param = o == null ? "" : o.toString();
                    }
                    PsiAnnotationMemberValue defaultValue = psiAnnotation.findDeclaredAttributeValue("defaultValue");
                    // Quotes are stripped from the raw source text, e.g. defaultValue = "10"
                    // becomes 10; the value is not evaluated as a constant.
                    String defaultVal = defaultValue == null ? null : defaultValue.getText().replace("\"", "");
                    requestParams.add(new ParamNameType(param,
                            parameter.getType().getCanonicalText(),
                            resolve, parseType,
                            parameter.getType(),
                            defaultVal));
                    // Only the first matching annotation in enum order is used.
                    break;
                }
            }
            if (!set) {
                requestParams.add(new ParamNameType(parameter.getName(),
                        parameter.getType().getCanonicalText(),
                        resolve,
                        Constant.SpringUrlParamConfig.REQUEST_PARAM.getParseType(),
                        parameter.getType()));
            }
        }
        return requestParams;
    }

    /**
     * Returns the HTTP verb for the first mapping annotation found, or "GET" when none is found.
     * Annotations with a fixed method type, such as a dedicated POST mapping, return it directly.
     * A generic mapping reads its method attribute and defaults to "GET" when that attribute is
     * not written.
     */
    @Override
    public String getHttpMethod(PsiMethod method) {
        method = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (method == null) {
            return "GET";
        }
        Constant.SpringMappingConfig[] values = Constant.SpringMappingConfig.values();
        for (Constant.SpringMappingConfig value : values) {
            String code = value.getCode();
            String val = value.getMethodType();
            PsiAnnotation psiAnnotation = method.getAnnotation(code);
            if (psiAnnotation != null) {
                if (StringUtils.isNotEmpty(val)) {
                    return val;
                }
                PsiAnnotationMemberValue attributeValue = psiAnnotation.findDeclaredAttributeValue("method");
                if (attributeValue == null) {
                    return "GET";
                }
                // Arrays contribute only their first initializer; an empty array yields "", and a
                // single value uses its own text.
                String methodInfo = attributeValue instanceof PsiArrayInitializerMemberValue ? ((PsiArrayInitializerMemberValue) attributeValue).getInitializers().length > 0 ? ((PsiArrayInitializerMemberValue) attributeValue).getInitializers()[0].getText() : "" : attributeValue.getText();
                methodInfo = methodInfo.split(",")[0];
                // Keeps the text after the last dot. For example, {RequestMethod.POST,
                // RequestMethod.GET} takes "RequestMethod.POST" and returns "POST";
                // "RequestMethod.PUT" gives "PUT".
                methodInfo = methodInfo.substring(methodInfo.lastIndexOf(".") + 1);
                return methodInfo;
            }
        }
        return "GET";
    }

    @Override
    public String getMethodDescription(PsiMethod method, Integer maxDescriptionLength) {
        if (method == null) {
            return "";
        }
        PsiMethod psiMethod = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (psiMethod == null) {
            return "";
        }
        KtDeclaration orElse = (KtDeclaration) ((KtLightMethod) method).getKotlinOrigin();
        if (orElse == null) {
            return "";
        }

        PsiAnnotation apiOperation = psiMethod.getAnnotation("io.swagger.annotations.ApiOperation");
        if (apiOperation != null) {
            PsiAnnotationMemberValue paramsValue = apiOperation.findDeclaredAttributeValue("value");
            if (paramsValue != null && !"\"\"".equals(paramsValue.getText())) {
                return paramsValue.getText().replace("\"", "");
            }
            // An @ApiOperation without a usable value stops the search and yields null; @Operation
            // and KDoc are not consulted.
            return null;
        }
        PsiAnnotation operationAnn = psiMethod.getAnnotation("io.swagger.v3.oas.annotations.Operation");
        if (operationAnn != null) {
            PsiAnnotationMemberValue attributeValue = operationAnn.findDeclaredAttributeValue("summary");
            if (attributeValue != null && !"\"\"".equals(attributeValue.getText())) {
                return attributeValue.getText().replace("\"", "");
            }
        }

        KDoc docComment = orElse.getDocComment();
        if (docComment == null) {
            return "";
        }
        KDocSection defaultSection = docComment.getDefaultSection();
        // Newlines are removed rather than replaced, e.g. "Gets user\n by id" becomes "Gets user
        // by id" after trimming; lines with no leading space run together.
        return defaultSection.getContent().replaceAll("\\n", "").trim();
    }

    @Override
    public String getClassDescription(PsiClass pc) {
        if (pc == null) {
            return "";
        }
        KtDeclaration orElse = (KtDeclaration) ((KtLightClass) pc).getKotlinOrigin();
        if (orElse == null) {
            return "";
        }
        PsiAnnotation api = pc.getAnnotation("io.swagger.annotations.Api");
        if (api != null) {
            PsiAnnotationMemberValue tags = api.findDeclaredAttributeValue("tags");
            if (tags != null && !"\"\"".equals(tags.getText())) {
                // Only quotes are stripped from the raw text, so tags = {"a", "b"} yields {a, b}.
                return tags.getText().replace("\"", "");
            }
            // An @Api without usable tags yields null and skips @Tag and KDoc.
            return null;
        }
        PsiAnnotation tag = pc.getAnnotation("io.swagger.v3.oas.annotations.tags.Tag");
        if (tag != null) {
            PsiAnnotationMemberValue name = tag.findDeclaredAttributeValue("name");
            if (name != null && !"\"\"".equals(name.getText())) {
                return name.getText().replace("\"", "");
            }
            PsiAnnotationMemberValue description = tag.findDeclaredAttributeValue("description");
            if (description != null && !"\"\"".equals(description.getText())) {
                return description.getText().replace("\"", "");
            }
        }

        KDoc docComment = orElse.getDocComment();
        if (docComment == null) {
            return "";
        }
        KDocSection defaultSection = docComment.getDefaultSection();
        return defaultSection.getContent().replaceAll("\\n", "").trim();
    }

    private Map<String, ParamKeyValue> getImplicitParamDocs(PsiMethod method) {
        Map<String, ParamKeyValue> result = new HashMap<>();
        PsiMethod target = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (target == null) {
            return result;
        }
        PsiAnnotation apiImplicitParams = target.getAnnotation("io.swagger.annotations.ApiImplicitParams");
        if (apiImplicitParams != null) {
            PsiAnnotationMemberValue paramsValue = apiImplicitParams.findDeclaredAttributeValue("value");
            if (paramsValue == null) {
                return result;
            }
            // 处理参数值
            for (PsiAnnotationMemberValue initializer : ((PsiArrayInitializerMemberValue) paramsValue).getInitializers()) {
                // findAttributeValue also returns defaults declared on the annotation type, so
                // value or defaultValue can be non-null even when the source does not write them.
                PsiAnnotationMemberValue defaultValue = ((PsiAnnotation) initializer).findAttributeValue("defaultValue");
                PsiAnnotationMemberValue value = ((PsiAnnotation) initializer).findAttributeValue("value");
                defaultValue = defaultValue != null ? defaultValue : apiImplicitParams.findDeclaredAttributeValue("example");
                if (defaultValue != null || value != null) {
                    PsiAnnotationMemberValue name = ((PsiAnnotation) initializer).findAttributeValue("name");
                    if (name != null) {
                        addParamDoc(result, "", name, defaultValue, value);
                    }
                }
            }
        } else {
            PsiAnnotation implicitParams = target.getAnnotation("io.swagger.annotations.ApiImplicitParam");
            if (implicitParams != null) {
                PsiAnnotationMemberValue defaultValue = implicitParams.findDeclaredAttributeValue("defaultValue");
                PsiAnnotationMemberValue value = implicitParams.findAttributeValue("value");
                defaultValue = defaultValue != null ? defaultValue : implicitParams.findDeclaredAttributeValue("example");
                PsiAnnotationMemberValue name = implicitParams.findDeclaredAttributeValue("name");
                if ((defaultValue != null || value != null) && name != null) {
                    addParamDoc(result, "", name, defaultValue, value);
                }
            }
        }
        return result;
    }

    private Map<String, ParamKeyValue> getParamAnnotationDocs(PsiMethod method) {
        Map<String, ParamKeyValue> result = new HashMap<>();
        PsiMethod target = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (target == null) {
            return result;
        }
        // 处理其他注解，例如 @ApiParam 等
        for (PsiParameter parameter : target.getParameterList().getParameters()) {//排除忽略的参数
            if (isIgnoredType(config.getIgnoreDataMappingList(), parameter.getType().getCanonicalText())) {
                continue;
            }
            PsiAnnotation apiParam = parameter.getAnnotation("io.swagger.annotations.ApiParam");
            if (apiParam != null) {
                PsiAnnotationMemberValue name = apiParam.findDeclaredAttributeValue("name");
                PsiAnnotationMemberValue value = apiParam.findDeclaredAttributeValue("value");
                PsiConstantEvaluationHelper psiConstantEvaluationHelper = new PsiConstantEvaluationHelperImpl();
                Object o = psiConstantEvaluationHelper.computeConstantExpression(value);
                PsiAnnotationMemberValue defaultValue = apiParam.findDeclaredAttributeValue("defaultValue");
                defaultValue = defaultValue != null ? defaultValue : apiParam.findDeclaredAttributeValue("example");
                // A parameter is skipped only when it has neither defaultValue nor example and its
                // value does not evaluate to a constant.
                if (defaultValue == null && o == null) {
                    continue;
                }
                // 添加参数名和参数值的映射
                addParamDoc(result, parameter.getName(), name, defaultValue, value);
            }
        }
        return result;
    }

    private Map<String, ParamKeyValue> getOpenApiParamsDocs(PsiMethod method) {
        Map<String, ParamKeyValue> result = new HashMap<>();
        PsiMethod target = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (target == null) {
            return result;
        }
        PsiAnnotation parametersAnn = target.getAnnotation("io.swagger.v3.oas.annotations.Parameters");
        if (parametersAnn != null) {
            PsiAnnotationMemberValue paramsValue = parametersAnn.findDeclaredAttributeValue("value");
            if (paramsValue == null) {
                return result;
            }
            for (PsiAnnotationMemberValue initializer : ((PsiArrayInitializerMemberValue) paramsValue).getInitializers()) {
                PsiAnnotationMemberValue defaultValue = ((PsiAnnotation) initializer).findAttributeValue("example");
                PsiAnnotationMemberValue value = ((PsiAnnotation) initializer).findAttributeValue("description");
                if (defaultValue != null || value != null) {
                    PsiAnnotationMemberValue name = ((PsiAnnotation) initializer).findAttributeValue("name");
                    if (name != null) {
                        addParamDoc(result, "", name, defaultValue, value);
                    }
                }
            }
        } else {
            PsiAnnotation parameterAnn = target.getAnnotation("io.swagger.v3.oas.annotations.Parameter");
            if (parameterAnn != null) {
                PsiAnnotationMemberValue defaultValue = parameterAnn.findDeclaredAttributeValue("example");
                PsiAnnotationMemberValue name = parameterAnn.findDeclaredAttributeValue("name");
                PsiAnnotationMemberValue value = parameterAnn.findAttributeValue("description");
                if ((defaultValue != null || value != null) && name != null) {
                    addParamDoc(result, "", name, defaultValue, value);
                }
            }
        }
        return result;
    }

    private Map<String, ParamKeyValue> getParameterAnnotationDocs(PsiMethod method) {
        Map<String, ParamKeyValue> result = new HashMap<>();
        PsiMethod target = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (target == null) {
            return result;
        }
        // 处理其他注解，例如 @Parameter 等
        for (PsiParameter parameter : target.getParameterList().getParameters()) {//排除忽略的参数
            if (isIgnoredType(config.getIgnoreDataMappingList(), parameter.getType().getCanonicalText())) {
                continue;
            }
            PsiAnnotation apiParam = parameter.getAnnotation("io.swagger.v3.oas.annotations.Parameter");
            if (apiParam != null) {
                PsiAnnotationMemberValue name = apiParam.findDeclaredAttributeValue("name");
                PsiAnnotationMemberValue example = apiParam.findDeclaredAttributeValue("example");
                PsiAnnotationMemberValue description = apiParam.findDeclaredAttributeValue("description");
                if (example == null && description == null) {
                    continue;
                }
                // 添加参数名和参数值的映射
                addParamDoc(result, parameter.getName(), name, example, description);
            }
        }
        return result;
    }

    /**
     * Copies doc values into entries that the mappers already created; names that are missing from
     * the target map are ignored, so docs never add new parameters. Entries are cast to
     * ParamKeyValue, so every value in the target map must be of that type. The value is replaced
     * only when non-null and non-blank, and the comment only when non-blank; e.g. a doc with value
     * "" and comment "user id" updates only the comment.
     */
    private void mergeParamValues(LinkedHashMap<String, Object> paramKeyValMap, Map<String, ParamKeyValue> orDoc) {
        for (Map.Entry<String, ParamKeyValue> entry : orDoc.entrySet()) {
            String paramName = entry.getKey();
            ParamKeyValue paramKeyVal = entry.getValue();
            ParamKeyValue currentKeyValue = (ParamKeyValue) paramKeyValMap.get(paramName);
            if (currentKeyValue == null) {
                continue;
            }

            if (paramKeyVal.getValue() != null && StringUtils.isNotBlank(paramKeyVal.getValue().toString())) {
                currentKeyValue.setValue(paramKeyVal.getValue());
            }
            if (StringUtils.isNotBlank(paramKeyVal.getComment())) {
                currentKeyValue.setComment(paramKeyVal.getComment());
            }
        }
    }

}
