/*
 * Subclasses pick the request part to build. buildNamedParams filters the parser's parameters by
 * parse type and has mockValue produce each value. mockValue recurses into the element types of
 * arrays and collections and, through MockValueCache, into the fields of object types. Lookups
 * match the type's canonical text against the custom mapping list first and the default list
 * second, so a custom mapping overrides a default one, and both override every built-in case.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSON;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiEnumConstant;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiUtil;
import com.siyeh.ig.psiutils.CollectionUtils;

import io.github.zenvavan.plugin.fastrequest.cofig.FieldKind.ParamValueKind;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;
import io.github.zenvavan.plugin.fastrequest.model.ParamNameType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a parser's parameter list into the name to ParamKeyValue map of one part of the request.
 */
public abstract class ParamDataBuilderBase {

    public abstract LinkedHashMap<String, Object> buildParamMap(Project project, FastRequestConfiguration configuration, List<ParamNameType> paramNameTypes);

    /**
     * The named parameters of one parse type, each with its default value or a mock value; a
     * parameter object is spread into its fields.
     */
    protected LinkedHashMap<String, Object> buildNamedParams(Project project, FastRequestConfiguration configuration, List<ParamNameType> paramNameTypes, int parseType) {
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        for (ParamNameType paramNameType : paramNameTypes) {
            if (paramNameType.getParseType() != parseType) {
                continue;
            }
            // The mock is computed first, even for parameters with defaults, since its value
            // decides whether the parameter is spread or kept whole.
            ParamKeyValue paramKeyValue = mockValue(project, configuration, paramNameType.getName(), paramNameType.getPsiType(), null);
            if (paramKeyValue.getValue() instanceof MockValueCache) {
                // Fields are merged into the top level, so a User parameter with fields id and
                // name yields keys id and name, not the parameter's own name; a later entry with
                // the same key replaces an earlier one.
                paramMap.putAll((MockValueCache) paramKeyValue.getValue());
                continue;
            }
            if (paramNameType.getDefaultValue() != null) {
                // A declared default replaces only the mocked value; the key and kind set by
                // mockValue stay.
                paramKeyValue.setValue(paramNameType.getDefaultValue());
            }
            paramKeyValue.setComment(StringUtils.defaultString(paramNameType.getDescription()));
            paramMap.put(paramNameType.getName(), paramKeyValue);
        }
        return paramMap;
    }

    /**
     * A mock value for a type: the custom data mapping (JSON), the default data mapping, a random
     * string, a one-element list, an empty map, the first enum constant, a file, date or time
     * value (in the field's date pattern), or the object of the type's fields.
     */
    protected static ParamKeyValue mockValue(Project project, FastRequestConfiguration configuration, String name, PsiType type, @Nullable PsiField field) {
        String typeText = type.getCanonicalText();
        DataMapping customMapping = findMapping(configuration.getCustomDataMappingList(), typeText);
        if (customMapping != null) {
            // The custom mapping's value is JSON text, parsed here; FieldKind.kindOf names the
            // kind of the parsed result.
            Object value = JSON.parse(customMapping.getValue());
            return new ParamKeyValue(name, value, 2, FieldKind.kindOf(value));
        }
        DataMapping defaultMapping = findMapping(configuration.getDefaultDataMappingList(), typeText);
        if (defaultMapping != null) {
            // Default mappings hold plain text, which FieldKind.parseValue turns into a value for
            // the type.
            Object value = FieldKind.parseValue(typeText, defaultMapping.getValue());
            return new ParamKeyValue(name, value, 2, FieldKind.kindOf(value));
        }
        if ("java.lang.String".equals(typeText)) {
            return new ParamKeyValue(name, RandomStringGenerator.generate(name, configuration.getRandomStringDelimiter(),
                    configuration.getRandomStringLength(), configuration.getRandomStringStrategy()), 2, ParamValueKind.String.name());
        }
        PsiClass psiClass = PsiUtil.resolveClassInType(type);
        // Maps are checked before collections and get an empty object, with no mocked entries.
        if (psiClass != null && MapTypeChecker.isMapType(type, project)) {
            return new ParamKeyValue(name, new LinkedHashMap<>(), 2, ParamValueKind.Object.name());
        }
        if (type instanceof PsiArrayType || CollectionUtils.isCollectionClassOrInterface(type)) {
            PsiType elementType = type instanceof PsiArrayType ? ((PsiArrayType) type).getComponentType() : PsiUtil.extractIterableTypeParameter(type, false);
            List<Object> list = new ArrayList<>();
            if (elementType != null) {
                // The element reuses the parent's name, so a List<String> named tags gets one
                // random string built from "tags". Its key is then emptied. Nested lists recurse:
                // List<List<Integer>> gives a list holding one list of one element. A raw
                // collection has no element type and gives an empty list.
                ParamKeyValue element = mockValue(project, configuration, name, elementType, null);
                element.setKey("");
                list.add(element);
            }
            return new ParamKeyValue(name, list, 2, ParamValueKind.Array.name());
        }
        if (psiClass != null && psiClass.isEnum()) {
            // Takes the first constant getFields returns; an enum with no constants gives an empty
            // string.
            String constant = Arrays.stream(psiClass.getFields()).filter(f -> f instanceof PsiEnumConstant).map(PsiField::getName).findFirst().orElse("");
            return new ParamKeyValue(name, constant, 2, ParamValueKind.String.name());
        }
        ParamKeyValue special = new ParamMockDataBuilder().createParamValue(project, new ParamNameType(name, typeText, psiClass, 3, type), name);
        if (special != null) {
            // Date patterns are applied only when a field is known, as for the fields of an
            // object; parameters from buildNamedParams pass null.
            if (field != null) {
                special.setValue(DateFormatResolver.applyDateFormat(field, special.getValue(), "com.fasterxml.jackson.annotation.JsonFormat", "pattern"));
                special.setValue(DateFormatResolver.applyDateFormat(field, special.getValue(), "com.alibaba.fastjson.annotation.JSONField", "format"));
            }
            return special;
        }
        // Anything else becomes the object of its fields; a type already being expanded, or one
        // that is not a resolvable class type, gives an empty object.
        return new ParamKeyValue(name, MockValueCache.fromType(type), 2, ParamValueKind.Object.name());
    }

    private static DataMapping findMapping(List<DataMapping> mappings, String typeText) {
        // Exact match on canonical text, type arguments included, e.g.
        // "java.util.List<java.lang.String>"; among duplicates the first entry wins.
        return mappings.stream().filter(mapping -> typeText.equals(mapping.getType())).findFirst().orElse(null);
    }
}
