/*
 * Turns a Kotlin or Java controller method into request documentation by first resolving the
 * element to its representative light method and then reading Spring mapping, Swagger 1 and
 * OpenAPI annotations plus KDoc. buildApiDoc is the entry point: it gathers request and body
 * parameter lists, builds path, request and body maps through the three builders, and overlays
 * values and comments collected from the annotation readers via mergeParamInfo. The results are
 * written into the project's current ParamGroup state object, which is mutated in place rather
 * than returned. The URL prefix comes from superclass, interfaces, a Feign path and the class
 * mapping, and each annotation string passes through the configured URL replacement mappings.
 * Class and method descriptions fall back to the base parser when the PSI element is not a Kotlin
 * light element.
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
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypes;
import com.intellij.psi.PsiWildcardType;
import com.intellij.psi.impl.PsiConstantEvaluationHelperImpl;
import com.intellij.psi.impl.source.PsiClassReferenceType;
import com.intellij.psi.util.PsiUtil;
import com.siyeh.ig.psiutils.CollectionUtils;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.Constant.SpringFeignConfig;
import io.github.zenvavan.plugin.fastrequest.config.Constant.SpringMappingConfig;
import io.github.zenvavan.plugin.fastrequest.config.Constant.SpringUrlParamConfig;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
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
import java.util.Map.Entry;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.asJava.classes.KtLightClass;
import org.jetbrains.kotlin.asJava.elements.KtLightMethod;
import org.jetbrains.kotlin.asJava.elements.KtLightPsiArrayInitializerMemberValue;
import org.jetbrains.kotlin.kdoc.psi.api.KDoc;
import org.jetbrains.kotlin.psi.KtDeclaration;

/**
 * <p>Kotlin support implementation for ApiDocParserBase</p>
 *
 * @Title KotlinSupportService
 */
public class KotlinSupportService extends ApiDocParserBase{

    /**
     * Settings snapshot taken when this instance is created; it supplies the ignore list, the
     * generate flag and the builders' configuration, while annotationValueToString reads the URL
     * mappings from the component state on each call instead.
     */
    private FastRequestConfiguration config = FastRequestComponent.getInstance().getState();

    private static final Logger LOGGER = Logger.getInstance(KotlinSupportService.class);
    /**
     * Path param info builder
     */
    private PathParamBuilder pathParamBuilder = new PathParamBuilder();
    /**
     * Body and response param info builder
     */
    private ParamMockDataBuilder paramMockDataBuilder = new ParamMockDataBuilder();

    /**
     * Builds the request (query) parameter map from the same ParamNameType list that feeds the
     * path builder.
     */
    private RequestParamBuilder requestParamBuilder = new RequestParamBuilder();

    /**
     * Fills the current ParamGroup for the method under the element and returns null on success,
     * or an empty string when the element has no light method; callers read the results from the
     * ParamGroup, not from the return value.
     */
    @Override
    public String buildApiDoc(PsiElement e) {
        // Fetched before the null check, so this is the shared per-project object every later
        // setter writes into.
        ParamGroup paramGroup = FastRequestCurrentParamGroupComponent.getInstance(e.getProject()).getState();
        // Kotlin functions have no PsiMethod of their own; the light method is the Java view every
        // other lookup in this class works on.
        PsiMethod psiMethod = LightClassUtilsKt.getRepresentativeLightMethod(e);
        if (psiMethod == null) {
            return "";
        }
        Project project = psiMethod.getProject();

        FastRequestCurrentProjectShareConfiguration shareConfiguration = ProjectConfigs.loadShareConfig(project);

        // The URL suffix comes from the project share configuration and is passed to buildFullUrl
        // in the base class.
        paramGroup.setOriginUrl(buildFullUrl(psiMethod, shareConfiguration.getUrlSuffix()));
        // Four separate annotation sources, each keyed by parameter name, are collected once and
        // reused for both the path and the request maps below.
        Map<String, ParamKeyValue> apiImplicitParamsMap = collectApiImplicitParams(psiMethod);
        Map<String, ParamKeyValue> apiParamsMap = collectApiParams(psiMethod);
        Map<String, ParamKeyValue> openApiParamsMap = collectOpenApiParamsMethod(psiMethod);
        Map<String, ParamKeyValue> openApiParamAnnotationMap = collectOpenApiParamAnnotations(psiMethod);
        List<ParamNameType> paramNameTypeList = getRequestParams(psiMethod);
        List<ParamNameType> bodyParamsList = getBodyParams(psiMethod);

        // Path parameters are built from the request-parameter list, so both maps start from the
        // same annotated parameter names.
        LinkedHashMap pathParamMap = pathParamBuilder.buildParamMap(project, config, paramNameTypeList);
        // Merge order matters: implicit params, then @ApiParam, then OpenAPI method-level
        // @Parameters, then parameter-level @Parameter; each merge overwrites a non-blank value or
        // comment, so for the same name the later source wins, e.g. an @ApiImplicitParam default
        // "1" followed by an @Parameter example "2" leaves "2".
        mergeParamInfo(pathParamMap, apiImplicitParamsMap);
        mergeParamInfo(pathParamMap, apiParamsMap);
        mergeParamInfo(pathParamMap, openApiParamsMap);
        mergeParamInfo(pathParamMap, openApiParamAnnotationMap);
        // With generation turned off the request and body maps are reset to empty so the
        // ParamGroup does not keep the maps of a previously parsed method.
        if (config.getGenerateParamFlag()) {
            LinkedHashMap requestParamMap = requestParamBuilder.buildParamMap(project, this.config, paramNameTypeList);
            mergeParamInfo(requestParamMap, apiImplicitParamsMap);
            mergeParamInfo(requestParamMap, apiParamsMap);
            mergeParamInfo(requestParamMap, openApiParamsMap);
            mergeParamInfo(requestParamMap, openApiParamAnnotationMap);
            paramGroup.setRequestParamMap(requestParamMap);
            paramGroup.setBodyParamMap(paramMockDataBuilder.buildParamMap(project, this.config, bodyParamsList));
            // Must run after the request and body maps are set, because buildResponseJson also
            // writes the response map into the same ParamGroup.
            paramGroup.setReturnDocument(buildResponseJson(config, psiMethod, paramGroup));
        } else {
            //clear
            paramGroup.setBodyParamMap(new LinkedHashMap());
            paramGroup.setRequestParamMap(new LinkedHashMap<>());
        }
        String methodType = getHttpMethod(psiMethod);
        // A configured length of -1 means no limit, which is expressed as Integer.MAX_VALUE so the
        // description code can always compare against a number.
        Integer maxDescLength = shareConfiguration.getMaxDescriptionLength();
        if(maxDescLength.intValue() == -1){
            maxDescLength = Integer.MAX_VALUE;
        }
        String methodDesc = getMethodDescription(psiMethod, maxDescLength);
        paramGroup.setPathParamMap(pathParamMap);
        paramGroup.setMethodType(methodType);
        paramGroup.setMethodDescription(methodDesc);
        paramGroup.setClasDescription(getClassDescription(psiMethod.getContainingClass()));
        paramGroup.setClassName((psiMethod.getContainingClass()).getQualifiedName());
        paramGroup.setMethod(psiMethod.getName());
        // The module name has every ".main" removed, so a module named "demo.main" is stored as
        // "demo".
        Module module = ModuleUtil.findModuleForPsiElement(e);
        if(module != null){
            paramGroup.setModule(module.getName().replace(".main",""));
        }
        return null;
    }

    /**
     * Mocks the return type into a parameter map, stores that map as the response map and returns
     * the JSON text of its unwrapped content.
     */
    public String buildResponseJson(FastRequestConfiguration config, PsiMethod psiMethod, ParamGroup paramGroup) {
        try {
            Project project = psiMethod.getProject();
            PsiType returnTypeClass = psiMethod.getReturnType();
            // Void and missing return types produce an empty response map and an empty document
            // rather than a mock.
            if(PsiTypes.voidType().equals(returnTypeClass) || returnTypeClass == null) {
                paramGroup.setResponseParamMap(new LinkedHashMap());
                return "";
            }
            List<ParamNameType> typeList = buildReturnParams(returnTypeClass);
            LinkedHashMap paramMap = paramMockDataBuilder.buildParamMap(project, config, typeList);
            LinkedHashMap returnResult = new LinkedHashMap();
            paramGroup.setResponseParamMap(paramMap);
            // fillResponseMap converts the builder's ParamKeyValue tree into plain values inside
            // returnResult; the false flag is passed through unchanged.
            fillResponseMap(paramMap, returnResult, false);
            // Only the value under the first key is serialized, which drops the outer entry the
            // builder wraps around the return type.
            return JSON.toJSONString(returnResult.get(returnResult.keySet().stream().findFirst().orElse("")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fill placeholders in the URL with the actual values from the provided map
     * */
    private String fillPlaceholders(String url, Map<String, Object> paramMap) {
        // Each placeholder name is looked up in the map and every occurrence of "{name}" is
        // replaced with the value's text, so "/user/{id}" with id=5 becomes "/user/5"; names
        // without a value are left in place.
        List<String> placeholders = UrlValidator.extractPlaceholders(url);
        if (placeholders.isEmpty()) {
            return url;
        }
        for (String placeholder : placeholders) {
            Object value = paramMap.get(placeholder);
            if(value == null){
                continue;
            }
            url = url.replace("{" + placeholder + "}", value.toString());
        }
        return url;
    }

    /**
     * Kotlin: Get the mapping path from the method annotations.
     * */
    @Override
    public String getMappingPath(PsiMethod psiMethod) {
        // Returns the method-level mapping path, using the first mapping annotation found in the
        // enum order of SpringMappingConfig.
        PsiMethod psiMethod1 = LightClassUtilsKt.getRepresentativeLightMethod(psiMethod);
        if (psiMethod1 == null) {
            return "";
        }

        SpringMappingConfig[] values = Constant.SpringMappingConfig.values();
        PsiAnnotation psiAnnotation = null;
        for (SpringMappingConfig m : values) {
            psiAnnotation = psiMethod1.getAnnotation(m.getCode());
            if (psiAnnotation == null) {
                continue;
            }
            break;
        }

        if (psiAnnotation == null) {
            return "";
        }

        // Spring treats value and path as aliases, so value is read first and path only when value
        // is absent.
        PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");
        if (psiAnnotationMemberValue == null) {
            psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("path");
        }

        if (psiAnnotationMemberValue == null) {
            return "";
        }
        return annotationValueToString(psiAnnotationMemberValue);
    }

    @Override
    protected String annotationValueToString (PsiAnnotationMemberValue psiAnnotationMemberValue){

        // URL replacement rules are read fresh from the application state on every call, not from
        // the config field.
        List<DataMapping> urlMappingList= FastRequestComponent.getInstance().getState().getUrlReplaceMappingList();
        // A Kotlin array literal such as ["/a", "/b"] yields one of its entries chosen at random,
        // so repeated runs on a multi-path mapping can produce different URLs.
        if(psiAnnotationMemberValue instanceof KtLightPsiArrayInitializerMemberValue){
            psiAnnotationMemberValue = ((PsiArrayInitializerMemberValue) psiAnnotationMemberValue).getInitializers()[new Random().nextInt(((KtLightPsiArrayInitializerMemberValue) psiAnnotationMemberValue).getInitializers().length)];
            // Only compile-time constant expressions can be turned into text; anything else makes
            // the whole value an empty string.
            Object constantValue = new PsiConstantEvaluationHelperImpl().computeConstantExpression(psiAnnotationMemberValue);
            if (constantValue == null) {
                return "";
            }
            // Mappings are applied in list order and each replaces all occurrences, so a later
            // mapping sees the output of earlier ones; with a mapping from "${api}" to "/v1",
            // "${api}/user" becomes "/v1/user".
            for (DataMapping dataMapping : urlMappingList) {
                constantValue = new StringBuilder(constantValue.toString().replace(dataMapping.getType(), dataMapping.getValue()));
            }

            return constantValue.toString();
        }

        // Non-array values go through the same constant evaluation and replacement as the array
        // case.
        Object constantValue = new PsiConstantEvaluationHelperImpl().computeConstantExpression(psiAnnotationMemberValue);
        if (constantValue == null) {
            return "";
        }

        for (DataMapping dataMapping : urlMappingList) {
            constantValue = new StringBuilder(constantValue.toString().replace(dataMapping.getType(), dataMapping.getValue()));
        }

        return constantValue.toString();
    }

    /**
     * Kotlin: Build the URL path from the method annotations.
     * */
    @Override
    public String buildUrlPath(PsiMethod psiMethod) {
        // Builds the class-level URL prefix; the method's own mapping path is not part of this
        // result.
        PsiMethod psiMethod1 = LightClassUtilsKt.getRepresentativeLightMethod(psiMethod);
        if (psiMethod1 == null) {
            return "";
        }
        String requestMappingPath = "";
        String method_requestMapping = Constant.SpringMappingConfig.REQUEST_MAPPING.getCode();

        PsiClass psiClass = psiMethod1.getContainingClass();
        if (psiClass == null) {
            return "";
        }

        // The superclass prefix is taken first and then replaced by the first interface whose
        // prefix is non-empty, so a superclass "/base" and an interface "/api" give "/api".
        PsiClass parentPsiClass = psiClass.getSuperClass();
        if (parentPsiClass != null) {
            String baseUrlPath = buildClassUrlPath(parentPsiClass);
            requestMappingPath = baseUrlPath;
        }
        PsiClass[] parentInterface = psiClass.getInterfaces();
        for (PsiClass interfacePsi : parentInterface) {
            String baseUrlPath = buildClassUrlPath(interfacePsi);
            if(!"".equals(baseUrlPath)){
                requestMappingPath = baseUrlPath;
                break;
            }
        }

        // Get the api prefix of the  feign class
        String feignUrl = "";
        // A Feign client's path attribute is appended after the inherited prefix; the Feign
        // annotation itself is not required to have a path.
        PsiAnnotation feignAno = psiClass.getAnnotation(SpringFeignConfig.FEIGN_CLIENT.getCode());
        if(feignAno != null){
            PsiAnnotationMemberValue psiAnnotationMemberValue = feignAno.findDeclaredAttributeValue("path");
            if (psiAnnotationMemberValue != null) {
                feignUrl += annotationValueToString(psiAnnotationMemberValue);
            }
            requestMappingPath += feignUrl;
        }

        // First, use RequestMapping
        PsiAnnotation psiAnnotation = psiClass.getAnnotation(method_requestMapping);
        // If there is no default, go to find the configuration that uses RequestMapping to be the meta annotation
        if (psiAnnotation == null) {
            // Looks for a custom annotation whose type is itself annotated with RequestMapping;
            // the first such annotation wins and its own value or path attribute is used, not the
            // meta-annotation's.
            PsiAnnotation[] annotations = psiClass.getAnnotations();
            for (PsiAnnotation a : annotations) {
                PsiClass psiClass1 = a.resolveAnnotationType();
                if (psiClass1 == null) {
                    continue;
                }
                PsiAnnotation tempPsiAnnotation = psiClass1.getAnnotation(method_requestMapping);
                if (tempPsiAnnotation == null) {
                    continue;
                }
                PsiAnnotationMemberValue psiAnnotationMemberValue = a.findDeclaredAttributeValue("value");
                if (psiAnnotationMemberValue == null) {
                    psiAnnotationMemberValue = a.findDeclaredAttributeValue("path");
                }
                if (psiAnnotationMemberValue == null) {
                    // A mapping annotation without value or path contributes nothing, leaving the
                    // inherited prefix alone.
                    return requestMappingPath;
                }
                return requestMappingPath + annotationValueToString(psiAnnotationMemberValue);
            }
        } else {
            PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");
            if (psiAnnotationMemberValue == null) {
                psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("path");
            }
            if (psiAnnotationMemberValue == null) {
                return requestMappingPath;
            }
            return requestMappingPath + annotationValueToString(psiAnnotationMemberValue);
        }
        return requestMappingPath;
    }

    /**
     * Computes one class's own mapping prefix, directly or through a meta-annotated custom
     * annotation, and returns an empty string when neither exists; it does not climb further up
     * that class's hierarchy.
     */
    private String buildClassUrlPath(PsiClass psiClass){
        String annoName = SpringMappingConfig.REQUEST_MAPPING.getCode();
        PsiAnnotation psiAnnotation = psiClass.getAnnotation(annoName);
        if (psiAnnotation == null) {
            PsiAnnotation[] annotations = psiClass.getAnnotations();
            for (PsiAnnotation a : annotations) {
                PsiClass psiClass1 = a.resolveAnnotationType();
                if (psiClass1 == null) {
                    continue;
                }
                PsiAnnotation tempPsiAnnotation = psiClass1.getAnnotation(annoName);
                if (tempPsiAnnotation == null) {
                    continue;
                }
                PsiAnnotationMemberValue psiAnnotationMemberValue = a.findDeclaredAttributeValue("value");
                if (psiAnnotationMemberValue == null) {
                    psiAnnotationMemberValue = a.findDeclaredAttributeValue("path");
                }
                if (psiAnnotationMemberValue == null) {
                    return "";
                }
                return annotationValueToString(psiAnnotationMemberValue);
            }
        } else {
            PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");
            if (psiAnnotationMemberValue == null) {
                psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("path");
            }
            if (psiAnnotationMemberValue == null) {
                return "";
            }
            return annotationValueToString(psiAnnotationMemberValue);
        }
        return "";
    }

    /**
     * Kotlin: Get the body params from the method.
     * */
    @Override
    public List<ParamNameType> getBodyParams(PsiMethod psiMethod) {
        // Collects the parameters marked with @RequestBody whose class can be resolved, for the
        // mock body builder.
        List<ParamNameType> nameTypeList = new ArrayList<>();
        PsiMethod firstLightMethod = LightClassUtilsKt.getRepresentativeLightMethod(psiMethod);
        if (firstLightMethod == null) {
            return nameTypeList;
        }

        PsiParameter[] psiParameters = firstLightMethod.getParameterList().getParameters();
        for (PsiParameter psiParameter : psiParameters) {
            // The canonical text, including generic arguments, is used both for the ignore-list
            // check and as the stored type name.
            String qualifiedName = psiParameter.getType().getCanonicalText();
            if(isIgnoredType(config.getIgnoreDataMappingList(), qualifiedName)){
                continue;
            }
            PsiClass psiClass = null;
            // For collections the element class is resolved, so List<User> yields User; a wildcard
            // such as ? extends User uses its upper bound.
            if (CollectionUtils.isCollectionClassOrInterface(psiParameter.getType())) {
                PsiType elementType = PsiUtil.extractIterableTypeParameter(psiParameter.getType(), false);
                if (elementType != null) {
                    if(elementType instanceof PsiWildcardType){
                        elementType = ((PsiWildcardType) elementType).getExtendsBound();
                        psiClass = PsiUtil.resolveClassInType(elementType);
                    } else {
                        psiClass = ((PsiClassReferenceType) elementType).resolve();
                    }
                } else {
                    // A raw collection has no element type, so the collection class itself is
                    // resolved instead.
                    psiClass = PsiUtil.resolveClassInType(psiParameter.getType());
                }
            } else {
                psiClass = PsiUtil.resolveClassInType(psiParameter.getType());
            }

            // The body annotation check comes after type resolution, so non-body parameters are
            // still resolved and then dropped here.
            PsiAnnotation psiAnnotation = psiParameter.getAnnotation(SpringUrlParamConfig.REQUEST_BODY.getCode());
            // Skip parameters without @RequestBody
            if (psiAnnotation == null) {
                continue;
            }
            if(psiClass == null){
                continue;
            }
            // The full PsiType is passed along with the resolved class so the builder can still
            // see generic arguments.
            nameTypeList.add(new ParamNameType(psiParameter.getName(), qualifiedName, psiClass,
                    SpringUrlParamConfig.REQUEST_BODY.getParseType(), psiParameter.getType()));
        }
        return nameTypeList;
    }

    /**
     * Kotlin: Get the request params from the method.
     * */
    @Override
    public List<ParamNameType> getRequestParams(PsiMethod psiMethod) {
        // Produces at most one entry per non-ignored parameter: a parameter with an annotation of
        // parse type 1 or 2 is keyed by that annotation's name, one with no known annotation
        // defaults to the REQUEST_PARAM parse type under its own name, and one with only other
        // known annotations is left out.
        List<ParamNameType> nameTypeList = new ArrayList<>();
        PsiMethod firstLightMethod = LightClassUtilsKt.getRepresentativeLightMethod(psiMethod);
        if (firstLightMethod == null) {
            return nameTypeList;
        }

        SpringUrlParamConfig[] values = Constant.SpringUrlParamConfig.values();
        PsiParameter[] psiParameters = firstLightMethod.getParameterList().getParameters();
        for (PsiParameter psiParameter : psiParameters) {
            if(isIgnoredType(config.getIgnoreDataMappingList(), psiParameter.getType().getCanonicalText())){
                continue;
            }
            // Set as soon as any known annotation is present, even one whose parse type adds no
            // entry, which is what keeps such parameters out of the default branch below.
            boolean isRequestParam = false;

            // Resolved without unwrapping collections, unlike getBodyParams, so a List parameter
            // keeps the List class.
            PsiClass psiClass = PsiUtil.resolveClassInType(psiParameter.getType());

            for (SpringUrlParamConfig v : values) {
                PsiAnnotation psiAnnotation = psiParameter.getAnnotation(v.getCode());
                if (psiAnnotation == null) {
                    continue;
                }
                isRequestParam = true;
                Integer parseType = v.getParseType();

                /// If it is RequestParam, the key will use the parameter name of the annotation
                if (parseType == 1 || parseType == 2) {
                    PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");

                    // A missing value attribute falls back to the parameter name, while a present
                    // but non-constant value becomes an empty key; @RequestParam("user_id") id
                    // gives "user_id" and @RequestParam id gives "id".
                    Object value = new PsiConstantEvaluationHelperImpl().computeConstantExpression(psiAnnotationMemberValue);
                    if (psiAnnotationMemberValue == null) {
                        value = psiParameter.getName();
                    }
                    else if(value == null) {
                        value = "";
                    }

                    // The default value is taken as raw source text with every double quote
                    // removed, so "10" written in code becomes 10.
                    PsiAnnotationMemberValue defValue = psiAnnotation.findDeclaredAttributeValue("defaultValue");
                    String strDefValue = null;
                    if (defValue != null) {
                        strDefValue = defValue.getText().replace("\"","");
                    }
                    nameTypeList.add(new ParamNameType(value.toString(), psiParameter.getType().getCanonicalText(), psiClass, parseType,
                            psiParameter.getType(), strDefValue));
                    // Only the first matching annotation in enum order is used for a parameter.
                    break;
                }
            }

            if (!isRequestParam) {
                nameTypeList.add(new ParamNameType(psiParameter.getName(), psiParameter.getType().getCanonicalText(), psiClass,
                        SpringUrlParamConfig.REQUEST_PARAM.getParseType(), psiParameter.getType()));
            }
        }
        return nameTypeList;
    }

    @Override
    public String getHttpMethod(PsiMethod psiMethod) {
        PsiMethod methodTemp = LightClassUtilsKt.getRepresentativeLightMethod(psiMethod);
        if (methodTemp == null) {
            return "GET";
        }
        SpringMappingConfig[] springMappingConfigs = Constant.SpringMappingConfig.values();
        for (SpringMappingConfig springMappingConfig : springMappingConfigs) {
            String methodLabelAnnoName = springMappingConfig.getCode();
            String methodType = springMappingConfig.getMethodType();
            PsiAnnotation psiAnnotation = methodTemp.getAnnotation(methodLabelAnnoName);
            if (psiAnnotation == null) {
                continue;
            }

            // Verb-specific mappings carry their method in the enum, so only the generic mapping
            // needs its method attribute read.
            if (StringUtils.isNotEmpty(methodType)) {
                return methodType;
            }

            // Read the "method" attribute of a generic mapping annotation
            PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("method");
            if (psiAnnotationMemberValue == null) {
                return "GET";
            }
            String methodTypeTemp = "";
            // Only the first entry of a method array is used; an empty array leaves the text empty
            // and the method returns an empty string.
            if(psiAnnotationMemberValue instanceof PsiArrayInitializerMemberValue) {
                if (((PsiArrayInitializerMemberValue) psiAnnotationMemberValue).getInitializers().length > 0) {
                    methodTypeTemp = ((PsiArrayInitializerMemberValue) psiAnnotationMemberValue).getInitializers()[0].getText();
                }
            } else {
                methodTypeTemp= psiAnnotationMemberValue.getText();
            }
            // The source text is cut at the first comma and then after the last dot, so
            // "RequestMethod.POST" becomes "POST".
            String[] methodTypeArr = methodTypeTemp.split(",");
            return methodTypeArr[0].substring(methodTypeArr[0].lastIndexOf(".") + 1);
        }
        return "GET";
    }

    @Override
    public String getMethodDescription(PsiMethod psiMethod, Integer maxLength) {
        if (psiMethod == null) {
            return "";
        }
        // Java methods (the Spring parser extends this one) are read from swagger and javadoc.
        if (!(psiMethod instanceof KtLightMethod)) {
            return super.getMethodDescription(psiMethod, maxLength);
        }
        PsiMethod methodTemp = LightClassUtilsKt.getRepresentativeLightMethod(psiMethod);
        if (methodTemp == null) {
            return "";
        }
        // The Kotlin declaration behind the light method is the only place the KDoc can be read
        // from.
        KtDeclaration psiComments = (KtDeclaration) ((KtLightMethod) psiMethod).getKotlinOrigin();

        if (psiComments == null) {
            return "";
        }

        // Use swagger1 to parse
        PsiAnnotation psiAnnotation = methodTemp.getAnnotation("io.swagger.annotations.ApiOperation");
        if (psiAnnotation != null) {
            PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");
            if (psiAnnotationMemberValue == null || "\"\"".equals(psiAnnotationMemberValue.getText())) {
                return null;
            }
            // The attribute's source text is returned with its quotes removed, so "List users" in
            // code yields List users.
            return psiAnnotationMemberValue.getText().replace("\"","");
        }

        // Use swagger v3 (OpenAPI) annotations
        PsiAnnotation psiAnnotation2 = methodTemp.getAnnotation("io.swagger.v3.oas.annotations.Operation");
        if (psiAnnotation2 != null) {
            PsiAnnotationMemberValue psiAnnotationMemberValue2 = psiAnnotation2.findDeclaredAttributeValue("summary");
            // An absent or empty summary falls through to the KDoc rather than stopping the
            // search.
            if (psiAnnotationMemberValue2 != null && !"\"\"".equals(psiAnnotationMemberValue2.getText())) {
                return psiAnnotationMemberValue2.getText().replace("\"","");
            }
        }

        KDoc c = psiComments.getDocComment();
        if (c == null) {
            return "";
        }
        String desc = c.getDefaultSection().getContent();
        // Line breaks are removed without inserting spaces and the result trimmed, so a KDoc of
        // "Lists" and "users" on two lines gives "Listsusers".
        return desc.replaceAll("\\n", "").trim();
    }

    @Override
    public String getClassDescription(PsiClass psiClass) {
        if (psiClass == null) {
            return "";
        }
        if (!(psiClass instanceof KtLightClass)) {
            return super.getClassDescription(psiClass);
        }
        KtDeclaration psiComments = (KtDeclaration) ((KtLightClass) psiClass).getKotlinOrigin();
        if (psiComments == null) {
            return "";
        }
        // Use swagger1 to parse
        PsiAnnotation psiAnnotation = psiClass.getAnnotation("io.swagger.annotations.Api");
        if (psiAnnotation != null) {
            PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("tags");
            if (psiAnnotationMemberValue == null || "\"\"".equals(psiAnnotationMemberValue.getText())) {
                // As with @ApiOperation, an @Api without tags or with an empty string literal
                // returns null and skips the OpenAPI and KDoc sources.
                return null;
            }
            return psiAnnotationMemberValue.getText().replace("\"","");
        }

        // Use swagger v3 (OpenAPI) annotations: name first, then description
        PsiAnnotation psiAnnotation2 = psiClass.getAnnotation("io.swagger.v3.oas.annotations.tags.Tag");
        if (psiAnnotation2 != null) {
            // The tag name is preferred; the description is used only when the name is absent or
            // an empty literal.
            PsiAnnotationMemberValue psiAnnotationMemberValue2 = psiAnnotation2.findDeclaredAttributeValue("name");
            if (psiAnnotationMemberValue2 != null && !"\"\"".equals(psiAnnotationMemberValue2.getText())) {
                return psiAnnotationMemberValue2.getText().replace("\"","");
            }
            PsiAnnotationMemberValue psiAnnotationMemberValue3 = psiAnnotation2.findDeclaredAttributeValue("description");
            if (psiAnnotationMemberValue3 != null && !"\"\"".equals(psiAnnotationMemberValue3.getText())) {
                return psiAnnotationMemberValue3.getText().replace("\"","");
            }
        }

        KDoc c = psiComments.getDocComment();
        if (c == null) {
            return "";
        }
        String desc = c.getDefaultSection().getContent();
        return desc.replaceAll("\\n", "").trim();
    }

    /**
     * Collect API implicit params from the method annotations.
     * */
    private Map<String, ParamKeyValue> collectApiImplicitParams(PsiMethod method) {
        // Reads Swagger 1 implicit parameters declared on the method and keys them by their name
        // attribute; when the container annotation is present the single @ApiImplicitParam is not
        // consulted.
        Map<String, ParamKeyValue> resultMap = new HashMap<>();
        PsiMethod methodTemp = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (methodTemp == null) {
            return resultMap;
        }
        // Parse ApiImplicitParams
        PsiAnnotation psiAnnotation = methodTemp.getAnnotation("io.swagger.annotations.ApiImplicitParams");
        if (psiAnnotation != null) {
            PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");
            if (psiAnnotationMemberValue == null) {
                return resultMap;
            }
            // The container's value is treated as an array of nested annotations; each initializer
            // is cast to PsiAnnotation.
            PsiArrayInitializerMemberValue arrayInitializerMemberValue = (PsiArrayInitializerMemberValue) psiAnnotationMemberValue;
            for (PsiAnnotationMemberValue initializer : arrayInitializerMemberValue.getInitializers()) {
                // findAttributeValue also returns values from the annotation type's defaults, so
                // these are usually non-null whenever the annotation class resolves.
                PsiAnnotationMemberValue defaultValue = ((PsiAnnotation) initializer).findAttributeValue("defaultValue");
                PsiAnnotationMemberValue description = ((PsiAnnotation) initializer).findAttributeValue("value");
                // defaultValue has the highest priority, followed by example in ApiImplicitParams
                if(defaultValue == null) {
                    defaultValue = psiAnnotation.findDeclaredAttributeValue("example");
                }
                if(defaultValue == null && description == null) {
                    continue;
                }
                // Entries without a name cannot be keyed and are skipped; the empty string passed
                // as parameter name leaves keying to the name attribute.
                PsiAnnotationMemberValue nameValue1 = ((PsiAnnotation) initializer).findAttributeValue("name");
                if(nameValue1 != null) {
                    addParamKeyValue(resultMap, "", nameValue1, defaultValue, description);
                }
            }
            return resultMap;
        }
        // Parse ApiImplicitParam
        PsiAnnotation annotationImpParam = methodTemp.getAnnotation("io.swagger.annotations.ApiImplicitParam");
        if (annotationImpParam != null) {
            PsiAnnotationMemberValue defaultValue = annotationImpParam.findDeclaredAttributeValue("defaultValue");
            PsiAnnotationMemberValue description = annotationImpParam.findAttributeValue("value");
            // defaultValue has the highest priority, followed by example
            if(defaultValue == null) {
                defaultValue = annotationImpParam.findDeclaredAttributeValue("example");
            }
            PsiAnnotationMemberValue name = annotationImpParam.findDeclaredAttributeValue("name");
            if((defaultValue != null || description != null) && name != null) {
                addParamKeyValue(resultMap, "", name, defaultValue, description);
            }
        }
        return resultMap;
    }

    /**
     * Collect API params from the method parameters(@Apiparam).
     * */
    private Map<String, ParamKeyValue> collectApiParams(PsiMethod method) {
        // Reads @ApiParam from each non-ignored method parameter, passing the parameter's own name
        // together with the annotation's name attribute.
        Map<String, ParamKeyValue> resultMap = new HashMap<>();
        PsiMethod methodTemp = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (methodTemp == null) {
            return resultMap;
        }
        // Parse ApiParam in params
        PsiParameter[] psiParameters = methodTemp.getParameterList().getParameters();
        for (PsiParameter psiParameter : psiParameters) {
            if(isIgnoredType(config.getIgnoreDataMappingList(), psiParameter.getType().getCanonicalText())){
                continue;
            }
            // Parse ApiParam
            PsiAnnotation annotationParam = psiParameter.getAnnotation("io.swagger.annotations.ApiParam");
            if (annotationParam != null) {
                PsiAnnotationMemberValue name = annotationParam.findDeclaredAttributeValue("name");
                PsiAnnotationMemberValue description = annotationParam.findDeclaredAttributeValue("value");
                // A description counts only when it evaluates to a constant; a non-constant
                // description with no default or example adds nothing.
                Object constantValue = new PsiConstantEvaluationHelperImpl().computeConstantExpression(description);
                PsiAnnotationMemberValue defValue = annotationParam.findDeclaredAttributeValue("defaultValue");
                if(defValue == null) {
                    defValue = annotationParam.findDeclaredAttributeValue("example");
                }
                if(defValue != null || constantValue != null) {
                    addParamKeyValue(resultMap, psiParameter.getName(), name, defValue, description);
                }
            }
        }
        return resultMap;
    }

    private Map<String, ParamKeyValue> collectOpenApiParamsMethod(PsiMethod method) {
        Map<String, ParamKeyValue> resultMap = new HashMap<>();
        PsiMethod representativeLightMethod = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (representativeLightMethod == null) {
            return resultMap;
        }

        PsiAnnotation psiAnnotation = representativeLightMethod.getAnnotation("io.swagger.v3.oas.annotations.Parameters");
        if (psiAnnotation != null) {
            PsiAnnotationMemberValue psiAnnotationMemberValue = psiAnnotation.findDeclaredAttributeValue("value");
            if (psiAnnotationMemberValue == null) {
                return resultMap;
            }
            PsiArrayInitializerMemberValue arrayInitializerMemberValue = (PsiArrayInitializerMemberValue) psiAnnotationMemberValue;
            for (PsiAnnotationMemberValue initializer : arrayInitializerMemberValue.getInitializers()) {
                // In the OpenAPI annotations the example plays the role that defaultValue plays in
                // Swagger 1.
                PsiAnnotationMemberValue example = ((PsiAnnotation) initializer).findAttributeValue("example");
                PsiAnnotationMemberValue description = ((PsiAnnotation) initializer).findAttributeValue("description");
                if(example == null && description == null) {
                    continue;
                }
                PsiAnnotationMemberValue nameValue1 = ((PsiAnnotation) initializer).findAttributeValue("name");
                if(nameValue1 != null) {
                    addParamKeyValue(resultMap, "", nameValue1, example, description);
                }
            }
        }else {
            // Parse Parameter
            PsiAnnotation parameterAnno = representativeLightMethod.getAnnotation("io.swagger.v3.oas.annotations.Parameter");
            if (parameterAnno != null) {
                PsiAnnotationMemberValue example = parameterAnno.findDeclaredAttributeValue("example");
                PsiAnnotationMemberValue name = parameterAnno.findDeclaredAttributeValue("name");
                PsiAnnotationMemberValue description = parameterAnno.findAttributeValue("description");
                // A single @Parameter is added only when it names its parameter and has an example
                // or description.
                if((example != null || description != null) && name != null) {
                    addParamKeyValue(resultMap, "", name, example, description);
                }
            }
        }
        return resultMap;
    }

    private Map<String, ParamKeyValue> collectOpenApiParamAnnotations(PsiMethod method) {
        Map<String, ParamKeyValue> resultMap = new HashMap<>();
        PsiMethod methodTemp = LightClassUtilsKt.getRepresentativeLightMethod(method);
        if (methodTemp == null) {
            return resultMap;
        }

        PsiParameter[] psiParameters = methodTemp.getParameterList().getParameters();
        for (PsiParameter psiParameter : psiParameters) {
            if (isIgnoredType(config.getIgnoreDataMappingList(), psiParameter.getType().getCanonicalText())) {
                continue;
            }
            PsiAnnotation parameterAnno = psiParameter.getAnnotation("io.swagger.v3.oas.annotations.Parameter");
            if (parameterAnno != null) {
                PsiAnnotationMemberValue name = parameterAnno.findDeclaredAttributeValue("name");
                PsiAnnotationMemberValue defaultValue = parameterAnno.findDeclaredAttributeValue("example");
                PsiAnnotationMemberValue description = parameterAnno.findDeclaredAttributeValue("description");
                if(defaultValue != null || description != null) {
                    addParamKeyValue(resultMap, psiParameter.getName(), name, defaultValue, description);
                }
            }
        }
        return resultMap;
    }

    /**
     * Merge values and comments collected from annotations into the param map.
     * */
    private void mergeParamInfo(LinkedHashMap<String, Object> pathParamMap, Map<String, ParamKeyValue> apiImplicitParamsMap) {
        for (Entry<String, ParamKeyValue> paramKeyValueEntry : apiImplicitParamsMap.entrySet()) {
            String paramName = paramKeyValueEntry.getKey();
            ParamKeyValue paramKeyValue = paramKeyValueEntry.getValue();

            // Values in the target map are expected to be ParamKeyValue objects as produced by the
            // builders.
            ParamKeyValue paramKeyValue1 = (ParamKeyValue)pathParamMap.get(paramName);
            if(paramKeyValue1 != null) {
                // A value whose text is blank, such as an empty example, keeps the builder's
                // generated value; otherwise the annotation value replaces it, e.g. a generated 0
                // becomes 42 for example "42".
                if( paramKeyValue.getValue() != null && StringUtils.isNotBlank(paramKeyValue.getValue().toString())) {
                    paramKeyValue1.setValue(paramKeyValue.getValue());
                }
                if(StringUtils.isNotBlank(paramKeyValue.getComment())) {
                    paramKeyValue1.setComment(paramKeyValue.getComment());
                }
            }
        }
    }

}
