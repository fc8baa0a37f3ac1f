/*
 * Builds mock values for form parameters (parse type 3) and returns them in a map that keeps
 * insertion order and is keyed by parameter name. Each value is a ParamKeyValue with type 2 and a
 * kind name. The loop first reduces each parameter type to its element type by removing "[]",
 * "..." or collection generics, writing the result back into the ParamNameType. It then tries
 * sources in order: Map types, Strings, fixed special types, custom data mappings, default data
 * mappings, and finally a MockValueCache built from the PSI type or class. Array, varargs and
 * collection parameters are usually wrapped as a one-element list with kind "Array".
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.intellij.openapi.project.Project;
import com.intellij.psi.util.PsiUtil;
import com.siyeh.ig.psiutils.CollectionUtils;

import io.github.zenvavan.plugin.fastrequest.cofig.FieldKind.ParamValueKind;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValue;
import io.github.zenvavan.plugin.fastrequest.model.ParamNameType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class ParamMockDataBuilder extends ParamDataBuilderBase {
    /**
     * Formats java.util.Date and java.sql.Date values as year-month-day plus 24-hour time with
     * seconds.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public LinkedHashMap<String, Object> buildParamMap(Project project, FastRequestConfiguration configuration, List<ParamNameType> paramNameTypes) {
        // Each build begins by resetting MockValueCache before any cache is created below.
        MockValueCache.reset();
        List<DataMapping> customDataMappingList = configuration.getCustomDataMappingList();
        List<DataMapping> defaultDataMappingList = configuration.getDefaultDataMappingList();
        // Only parse type 3 parameters are handled; all others are left out of the result.
        List<ParamNameType> formParamList = paramNameTypes.stream().filter(paramNameType -> paramNameType.getParseType() == 3).collect(Collectors.toList());
        LinkedHashMap<String, Object> formMap = new LinkedHashMap<>();
        int randomStringLength = configuration.getRandomStringLength();
        String randomStringStrategy = configuration.getRandomStringStrategy();
        String randomStringDelimiter = configuration.getRandomStringDelimiter();
        for (ParamNameType paramNameType : formParamList) {
            String paramType = paramNameType.getType();
            boolean isArray = paramType.contains("[]");
            String paramName = paramNameType.getName();
            if (isArray) {
                // For example "java.lang.String[]" becomes "java.lang.String"; the type is also
                // written back because createParamValue reads it from paramNameType.
                paramType = paramType.substring(0, paramType.indexOf("["));
                paramNameType.setType(paramType);
            }
            boolean isVarargs = paramType.contains("...");
            if (isVarargs) {
                // For example "java.lang.Long..." becomes "java.lang.Long".
                paramType = paramType.substring(0, paramType.indexOf("..."));
                paramNameType.setType(paramType);
            }
            boolean collectionClassOrInterface = CollectionUtils.isCollectionClassOrInterface(paramNameType.getPsiType());
            // Generic collection types keep only their type argument. For example
            // "java.util.List<java.lang.Long>" becomes "java.lang.Long", because only the text
            // between the first "<" and the first ">" is kept.
            if (collectionClassOrInterface && paramType.contains("<") && paramType.contains(">")) {
                if (MapTypeChecker.isMapType(paramNameType.getPsiType(), project)) {
                    // Map-like collections become an empty object under the parameter name and
                    // skip all further lookups.
                    formMap.put(paramName, new ParamKeyValue(paramName, new LinkedHashMap<>(), 2, FieldKind.ParamValueKind.Object.name()));
                    continue;
                } else {
                    paramType = paramType.substring(paramType.indexOf("<") + 1, paramType.indexOf(">"));
                    paramNameType.setType(paramType);
                }
            }
            if ("java.lang.String".equals(paramType)) {
                // A plain String parameter gets a random string built from its name and the
                // configured delimiter, length and strategy; in list form the inner element has an
                // empty key.
                if (!isArray && !collectionClassOrInterface && !isVarargs) {
                    formMap.put(paramName, new ParamKeyValue(paramName, RandomStringGenerator.generate(paramName, randomStringDelimiter, randomStringLength, randomStringStrategy), 2, ParamValueKind.String.name()));
                } else {
                    ParamKeyValue paramKeyValue = new ParamKeyValue("", RandomStringGenerator.generate(paramName, randomStringDelimiter, randomStringLength, randomStringStrategy), 2, ParamValueKind.String.name());
                    formMap.put(paramName, new ParamKeyValue("", Lists.newArrayList(paramKeyValue), 2, "Array"));
                }
                continue;
            } else if (paramNameType.getPsiClass() != null && MapTypeChecker.isMapType(paramNameType.getPsiType(), project)) {

                // A non-collection type whose class resolves and which is a map also becomes an
                // empty object.
                formMap.put(paramName, new ParamKeyValue(paramName, new LinkedHashMap<>(), 2, FieldKind.ParamValueKind.Object.name()));
                continue;
            } else {
                // The special-type entry is created with an empty key even when it is stored
                // directly under paramName.
                ParamKeyValue paramKeyValue = createParamValue(project, paramNameType, "");
                if (paramKeyValue != null) {
                    if (!isArray && !collectionClassOrInterface && !isVarargs) {
                        formMap.put(paramName, paramKeyValue);
                    } else {
                        formMap.put(paramName, new ParamKeyValue("", Lists.newArrayList(paramKeyValue), 2, "Array"));
                    }
                    continue;
                } else {
                    String paramType1 = paramType;
                    // Custom mappings match on the exact element type string, and the first match
                    // wins.
                    DataMapping mapping1 = customDataMappingList.stream().filter(mapping -> paramType1.equals(mapping.getType())).findFirst().orElse(null);
                    if (mapping1 != null) {
                        // The mapping value is parsed as a JSON object, and each of its fields is
                        // copied into a new cache. The formMap entry is rewritten on every pass,
                        // so its kind comes from the last field. For {"id":1,"name":"a"} the kind
                        // comes from "a". An empty object adds no entry at all.
                        LinkedHashMap<String, Object> obj = JSON.parseObject(mapping1.getValue().toString(), LinkedHashMap.class);
                        MockValueCache cache = MockValueCache.create();
                        for (Map.Entry<String, Object> entry : obj.entrySet()) {
                            cache.put(entry.getKey(), entry.getValue());
                            formMap.put(paramName, new ParamKeyValue(paramName, cache, 2, FieldKind.kindOf(entry.getValue())));
                        }
                        continue;
                    } else {
                        // Default mappings serve simple types; only "boolean" and
                        // "java.lang.Boolean" get kind Boolean, and every other match is treated
                        // as Number.
                        DataMapping mapping2 = defaultDataMappingList.stream().filter(m -> paramType1.equals(m.getType())).findFirst().orElse(null);
                        if (mapping2 != null) {
                            Object value = mapping2.getValue();
                            String type = mapping2.getType();
                            Object o = FieldKind.parseValue(type, value.toString());
                            String valueKind = "boolean".equals(type) || "java.lang.Boolean".equals(type) ? ParamValueKind.Boolean.name() : ParamValueKind.Number.name();
                            // Wraps the value as a one-element list only for arrays and
                            // collections.
                            if (isArray || collectionClassOrInterface) {
                                ParamKeyValue data = new ParamKeyValue("", o, 2, valueKind);
                                formMap.put(paramName, new ParamKeyValue("", Lists.newArrayList(data), 2, "Array"));
                            } else {
                                formMap.put(paramName, new ParamKeyValue(paramName, o, 2, valueKind));
                            }
                            continue;
                        }
                        MockValueCache cache;
                        // Uses the full PSI type when it resolves to the parameter's own class,
                        // and otherwise builds from the class alone.
                        if (PsiUtil.resolveClassInType(paramNameType.getPsiType()) == paramNameType.getPsiClass()) {
                            cache = MockValueCache.fromType(paramNameType.getPsiType());
                        } else {
                            cache = MockValueCache.fromClass(paramNameType.getPsiClass());
                        }
                        // Only the first key is checked. An empty cache leaves the parameter out
                        // of formMap, and the first value's type decides between Array and Object.
                        // The whole cache is stored, not just that first value.
                        String key = cache.keySet().stream().findFirst().orElse(null);
                        if (key != null) {
                            Object o = cache.get(key);
                            String valueKind = ParamValueKind.Object.name();
                            if (o instanceof ArrayList || isArray || collectionClassOrInterface || isVarargs) {
                                valueKind = ParamValueKind.Array.name();
                            }
                            formMap.put(paramName, new ParamKeyValue(paramName, cache, 2, valueKind));
                        }
                    }
                }
            }
        }
        return formMap;
    }

    /**
     * Maps fully qualified type names to ready-made values and returns null for any other type, so
     * the caller falls back to data mappings and PSI-based generation.
     */
    ParamKeyValue createParamValue(Project project, ParamNameType type, String paramName) {
        if ("org.springframework.web.multipart.MultipartFile".equals(type.getType())) {
            // Upload types default to the project's configured upload file path, or "" when none
            // is set.
            String defaultUploadFilePath = Optional.ofNullable(FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getDefaultUploadFilePath()).orElse("");
            return new ParamKeyValue(paramName, defaultUploadFilePath, 2, ParamValueKind.File.name());
        } else if ("org.noear.solon.core.handle.UploadedFile".equals(type.getType())) {
            String defaultUploadFilePath = Optional.ofNullable(FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getDefaultUploadFilePath()).orElse("");
            return new ParamKeyValue(paramName, defaultUploadFilePath, 2, ParamValueKind.File.name());
        } else if ("java.io.InputStream".equals(type.getType())) {
            return new ParamKeyValue(paramName, "", 2, ParamValueKind.File.name());
        } else if ("java.io.File".equals(type.getType())) {
            return new ParamKeyValue(paramName, "", 2, ParamValueKind.File.name());
        } else if ("java.util.Date".equals(type.getType())) {
            String dateStr = dateFormat.format(new Date());
            return new ParamKeyValue(paramName, dateStr, 2, ParamValueKind.String.name());
        } else if ("java.sql.Date".equals(type.getType())) {
            String dateStr = dateFormat.format(new Date());
            return new ParamKeyValue(paramName, dateStr, 2, ParamValueKind.String.name());
        } else if ("java.sql.Timestamp".equals(type.getType())) {
            // The timestamp is the current epoch milliseconds as a number, even though its kind is
            // String.
            return new ParamKeyValue(paramName, System.currentTimeMillis(), 2, ParamValueKind.String.name());
        } else if ("java.time.LocalDate".equals(type.getType())) {
            // The java.time values use fastjson's default time zone and their ISO-8601 toString
            // form.
            return new ParamKeyValue(paramName, LocalDate.now(ZoneId.of(JSON.defaultTimeZone.getID())).toString(), 2, ParamValueKind.String.name());
        } else if ("java.time.LocalTime".equals(type.getType())) {
            return new ParamKeyValue(paramName, LocalTime.now(ZoneId.of(JSON.defaultTimeZone.getID())).toString(), 2, ParamValueKind.String.name());
        } else if ("java.time.LocalDateTime".equals(type.getType())) {
            return new ParamKeyValue(paramName, LocalDateTime.now(ZoneId.of(JSON.defaultTimeZone.getID())).toString(), 2, ParamValueKind.String.name());
        } else if ("java.time.YearMonth".equals(type.getType())) {
            return new ParamKeyValue(paramName, YearMonth.now(ZoneId.of(JSON.defaultTimeZone.getID())).toString(), 2, ParamValueKind.String.name());
        } else if ("java.time.ZoneId".equals(type.getType())) {
            // Uses the two-argument constructor, so unlike the other branches no type or kind is
            // passed.
            return new ParamKeyValue(paramName, ZoneId.of(JSON.defaultTimeZone.getID()));
        }
        return null;
    }
}
