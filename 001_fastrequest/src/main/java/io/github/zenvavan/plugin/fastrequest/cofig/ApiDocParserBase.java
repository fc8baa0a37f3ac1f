package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.PsiConstantEvaluationHelperImpl;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.javadoc.PsiDocTag;
import com.intellij.psi.javadoc.PsiDocToken;
import com.intellij.psi.util.PsiUtil;
import com.siyeh.ig.psiutils.CollectionUtils;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;
import io.github.zenvavan.plugin.fastrequest.model.ParamNameType;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * The parser of one framework's controller methods, an application service. buildApiDoc fills the
 * project's current ParamGroup from a method; the other members answer single questions about a
 * method for the API tree and the search.
 */
public abstract class ApiDocParserBase {

    /**
     * Fills the project's ParamGroup in place; returns null when filled, "" for a non-method.
     */
    public abstract String buildApiDoc(PsiElement element);

    /**
     * The path of the method's own mapping annotation.
     */
    public abstract String getMappingPath(PsiMethod method);

    /**
     * The path prefix that the method's class (its supertypes included) puts before the method's
     * path.
     */
    public abstract String buildUrlPath(PsiMethod method);

    /**
     * Path (parse type 1) and request (parse type 2) parameters.
     */
    public abstract List<ParamNameType> getRequestParams(PsiMethod method);

    /**
     * Body parameters (parse type 3).
     */
    public abstract List<ParamNameType> getBodyParams(PsiMethod method);

    public abstract String getHttpMethod(PsiMethod method);

    /**
     * Looks in order at the Swagger 2 ApiOperation value, the OpenAPI 3 Operation summary and the
     * Javadoc, and cuts the first found to maxLength characters. Quotes are stripped from the raw
     * annotation text, so a constant reference gives its name, not its value.
     */
    public String getMethodDescription(PsiMethod method, Integer maxLength) {
        PsiAnnotation apiOperation = method.getAnnotation("io.swagger.annotations.ApiOperation");
        if (apiOperation != null) {
            PsiAnnotationMemberValue attributeValue = apiOperation.findDeclaredAttributeValue("value");
            if (attributeValue == null || "\"\"".equals(attributeValue.getText())) {
                // An ApiOperation without a usable value ends the search with "", unlike an empty
                // Operation summary, which falls through to Javadoc.
                return "";
            } else {
                // subPre keeps the leading maxLength characters: "Find user by id" with 4 gives
                // "Find".
                return StrUtil.subPre(attributeValue.getText().replace("\"", ""), maxLength);
            }
        }
        PsiAnnotation operation = method.getAnnotation("io.swagger.v3.oas.annotations.Operation");
        if (operation != null) {
            PsiAnnotationMemberValue attributeValue = operation.findDeclaredAttributeValue("summary");
            if (attributeValue == null || "\"\"".equals(attributeValue.getText())) {
                //ignore
            } else {
                return StrUtil.subPre(attributeValue.getText().replace("\"", ""), maxLength);
            }
        }
        return StrUtil.subPre(docText(method.getDocComment()), maxLength);
    }

    /**
     * Looks in order at the Swagger 2 Api tags, the OpenAPI 3 Tag name and then its description,
     * and the Javadoc, without shortening. An Api annotation without tags ends with "", while an
     * empty Tag falls through to the Javadoc.
     */
    public String getClassDescription(PsiClass psiClass) {
        PsiAnnotation api = psiClass.getAnnotation("io.swagger.annotations.Api");
        if (api != null) {
            PsiAnnotationMemberValue attributeValue = api.findDeclaredAttributeValue("tags");
            if (attributeValue == null || "\"\"".equals(attributeValue.getText())) {
                return "";
            } else {
                // Raw text with quotes removed, so an array such as {"a","b"} keeps its braces and
                // comma.
                return attributeValue.getText().replace("\"", "");
            }
        }
        PsiAnnotation oaTag = psiClass.getAnnotation("io.swagger.v3.oas.annotations.tags.Tag");
        if (oaTag != null) {
            PsiAnnotationMemberValue attributeValue = oaTag.findDeclaredAttributeValue("name");
            if (attributeValue == null || "\"\"".equals(attributeValue.getText())) {
                attributeValue = oaTag.findDeclaredAttributeValue("description");
                if (attributeValue == null || "\"\"".equals(attributeValue.getText())) {
                    //ignore
                } else {
                    return attributeValue.getText().replace("\"", "");
                }
            } else {
                return attributeValue.getText().replace("\"", "");
            }
        }

        return docText(psiClass.getDocComment());
    }

    /**
     * The description of a javadoc comment: its plain text tokens (inline tags such as links are
     * dropped), trimmed; "" without a comment.
     */
    static String docText(PsiDocComment docComment) {
        StringBuilder desc = new StringBuilder();
        if (docComment != null) {
            for (PsiElement ele : docComment.getDescriptionElements()) {
                if (ele instanceof PsiDocToken) {
                    desc.append(ele.getText());
                }
            }
        }
        return desc.toString().trim();
    }

    /**
     * The text of the method's javadoc @return tag, "" without one.
     */
    public String getMethodSummary(PsiMethod method) {
        return docTagText(method, "return");
    }

    /**
     * The text of the method's javadoc @author tag, "" without one.
     */
    public String getMethodAuthor(PsiMethod method) {
        return docTagText(method, "author");
    }

    private static String docTagText(PsiMethod method, String tagName) {
        PsiDocComment docComment = method.getDocComment();
        PsiDocTag tag = docComment == null ? null : docComment.findTagByName(tagName);
        return tag == null ? "" : Arrays.stream(tag.getDataElements()).map(PsiElement::getText).collect(Collectors.joining(" ")).trim();
    }


    /**
     * The class prefix, the method path and the URL suffix, with one leading slash and no doubled
     * or trailing slashes between the parts.
     */
    public String buildFullUrl(PsiMethod method, String urlSuffix) {
        // Parts are joined with slashes and runs of slashes collapsed. Prefix "api/" and path
        // "/users/" give "/api//users/", then "/api/users/", then "/api/users".
        String path = ("/" + buildUrlPath(method) + "/" + getMappingPath(method)).replaceAll("/+", "/");
        // The length check keeps the root path "/" when both parts are empty.
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path + StringUtils.defaultString(urlSuffix);
    }

    /**
     * The constant value of a mapping attribute (the first one of an array), with the settings'
     * URL replacements applied; "" when it is no constant.
     */
    protected String annotationValueToString(PsiAnnotationMemberValue value) {
        if (value instanceof PsiArrayInitializerMemberValue) {
            PsiAnnotationMemberValue[] initializers = ((PsiArrayInitializerMemberValue) value).getInitializers();
            value = initializers.length == 0 ? null : initializers[0];
        }
        // Constants and concatenations of them evaluate; anything else, such as a method call,
        // gives null.
        Object constantValue = new PsiConstantEvaluationHelperImpl().computeConstantExpression(value);
        if (constantValue == null) {
            return "";
        }
        String text = constantValue.toString();
        // Replacements apply in list order to every occurrence, each working on the output of the
        // ones before. Type "${api}" with value "api" turns "/${api}/users" into "/api/users".
        for (DataMapping dataMapping : FastRequestComponent.getInstance().getState().getUrlReplaceMappingList()) {
            text = text.replace(dataMapping.getType(), dataMapping.getValue());
        }
        return text;
    }

    /**
     * Exact match on the canonical text, so "java.util.List<String>" does not match an entry
     * "java.util.List".
     */
    protected boolean isIgnoredType(List<DataMapping> ignoreList, String canonicalType) {
        return ignoreList.stream().anyMatch(dataMapping -> canonicalType.equals(dataMapping.getType()));
    }

    /**
     * Puts the value and description that a documentation annotation gives a parameter, keyed by
     * the annotation's name, or by paramName when the annotation names none.
     */
    protected void addParamKeyValue(Map<String, ParamKeyValue> map, String paramName, PsiAnnotationMemberValue name,
                                    PsiAnnotationMemberValue value, PsiAnnotationMemberValue description) {
        // Only a constant, non-blank name is used as the key; otherwise paramName is. A later
        // parameter with the same key replaces an earlier one.
        Object nameValue = new PsiConstantEvaluationHelperImpl().computeConstantExpression(name);
        String key = nameValue == null || StringUtils.isBlank(nameValue.toString()) ? paramName : nameValue.toString();
        // Value and comment are the raw annotation text with quotes removed. 2 is the request
        // parse type, and the kind is always String.
        ParamKeyValue paramKeyValue = new ParamKeyValue(key, value == null ? "" : value.getText().replace("\"", ""), 2,
                FieldKind.ParamValueKind.String.name());
        paramKeyValue.setComment(description == null ? "" : description.getText().replace("\"", ""));
        map.put(key, paramKeyValue);
    }

    /**
     * The return type as one body-type entry; a collection is described by its element class.
     */
    protected List<ParamNameType> buildReturnParams(PsiType returnType) {
        // For List<User> the class is User while the type text stays "java.util.List<User>". A raw
        // collection has no element type and resolves to the collection class itself.
        PsiType elementType = CollectionUtils.isCollectionClassOrInterface(returnType) ? PsiUtil.extractIterableTypeParameter(returnType, false) : null;
        return Lists.newArrayList(new ParamNameType("", returnType.getCanonicalText(),
                PsiUtil.resolveClassInType(elementType == null ? returnType : elementType), 3, returnType));
    }

    /**
     * Turns a map of ParamKeyValue trees into plain JSON values in dst; with onlyEnabled, disabled
     * entries are left out.
     */
    protected static void fillResponseMap(Map<String, Object> src, Map<String, Object> dst, boolean onlyEnabled) {
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            // Only an explicit FALSE skips an entry; a null flag counts as enabled. plainValue
            // applies the same filter at every nested level.
            if (onlyEnabled && entry.getValue() instanceof ParamKeyValue && Boolean.FALSE.equals(((ParamKeyValue) entry.getValue()).getEnabled())) {
                continue;
            }
            dst.put(entry.getKey(), plainValue(entry.getValue(), onlyEnabled));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object plainValue(Object value, boolean onlyEnabled) {
        if (value instanceof ParamKeyValue) {
            ParamKeyValue paramKeyValue = (ParamKeyValue) value;
            Object plain = plainValue(paramKeyValue.getValue(), onlyEnabled);
            // An array kind whose value is its element's object stands for a list of that object.
            return FieldKind.ParamValueKind.Array.name().equals(paramKeyValue.getType()) && !(plain instanceof List) ? Lists.newArrayList(plain) : plain;
        }
        if (value instanceof Map) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            fillResponseMap((Map<String, Object>) value, map, onlyEnabled);
            return map;
        }
        if (value instanceof List) {
            return ((List<Object>) value).stream().map(v -> plainValue(v, onlyEnabled)).collect(Collectors.toList());
        }
        return value;
    }

    /**
     * The first value of a param map as the API document's JSON document (JSON5): each field's
     * type in place of its value and its description as a comment after it, an array as its
     * element; "" for an empty map.
     */
    static String documentOf(Map<String, Object> params) {
        StringBuilder doc = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            // Only the first entry is documented, and its key is not written.
            document(params.values().iterator().next(), "", doc);
        }
        return doc.toString();
    }

    /**
     * Writes the value at the indent and gives the comment that follows it on its line.
     */
    @SuppressWarnings("unchecked")
    private static String document(Object value, String indent, StringBuilder doc) {
        ParamKeyValue field = value instanceof ParamKeyValue ? (ParamKeyValue) value : null;
        Object inner = field == null ? value : field.getValue();
        // Same array rule as plainValue, so the document and the JSON response agree.
        if (field != null && FieldKind.ParamValueKind.Array.name().equals(field.getType()) && !(inner instanceof List)) {
            inner = Lists.newArrayList(inner);
        }
        // The comment is returned, not written, so the caller places it after the comma that ends
        // the line.
        String comment = field == null || StringUtils.isBlank(field.getComment()) ? "" : " // " + field.getComment();
        if (!(inner instanceof Map) && !(inner instanceof List)) {
            // A leaf shows its declared type, or the kind of its value when that is blank. A field
            // id of type "Long" with comment "user id" becomes "id": "Long", // user id.
            doc.append('"').append(StringUtils.defaultIfBlank(field == null ? null : field.getType(), FieldKind.kindOf(inner))).append('"');
            return comment;
        }
        boolean object = inner instanceof Map;
        // A container writes its own comment after the opening bracket and returns "", since the
        // caller has nothing left to add.
        doc.append(object ? "{" : "[").append(comment).append('\n');
        for (Object child : object ? ((Map<String, Object>) inner).entrySet() : (List<Object>) inner) {
            doc.append(indent).append("    ");
            if (object) {
                doc.append('"').append(((Map.Entry<String, Object>) child).getKey()).append("\": ");
                child = ((Map.Entry<String, Object>) child).getValue();
            }
            String note = document(child, indent + "    ", doc);
            // Every entry ends with a comma, the last one included; JSON5 allows the trailing
            // comma.
            doc.append(',').append(note).append('\n');
        }
        doc.append(indent).append(object ? "}" : "]");
        return "";
    }
}
