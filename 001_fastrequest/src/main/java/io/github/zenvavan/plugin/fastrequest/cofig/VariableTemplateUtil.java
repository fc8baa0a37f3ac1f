/*
 * Replaces placeholders of the form {{$name}} with the result of calling the public no-argument
 * method 'name' on a new instance of the class returned by FunctionCompiler2.getCompiledClass().
 * expandVariables returns only the expanded text, while resolveVariables also records each
 * resolved name and value in insertion order. A placeholder whose lookup or call fails stays in
 * the text unchanged.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * eg: {{$guid}}
 */
public class VariableTemplateUtil {

    /**
     * The reluctant group takes each of "{{$a}} x {{$b}}" on its own.
     */
    private static final Pattern variablePattern = Pattern.compile("\\{\\{\\$(.+?)}}");

    /**
     * 获取真正的value {{$randomInt}} -> 112
     */
    public static String expandVariables(Object actualValue) {
        // Null becomes empty text; any other object is expanded from its toString() value.
        if (actualValue == null) {
            return "";
        }
        String var = actualValue.toString();
        if (StringUtils.isEmpty(var)) {
            return var;
        }
        Matcher matcher = variablePattern.matcher(var);
        // This check uses a separate matcher and returns the text untouched, without loading the
        // compiled class, when the text has no placeholder.
        if (!matcher.find()) {
            return var;
        }

        Class<?> compiledClass = FunctionCompiler2.getCompiledClass();
        // Without a compiled class no placeholder can be resolved, so the text is returned as is.
        if (compiledClass == null) {
            return var;
        }
        Matcher matcher2 = variablePattern.matcher(var);
        StringBuilder result2 = new StringBuilder();
        while (matcher2.find()) {
            String variableName = matcher2.group(1);

            if (compiledClass != null) {
                try {
                    Method declaredMethod = compiledClass.getMethod(variableName);
                    // A new instance is made for every placeholder, so two {{$randomInt}}
                    // occurrences make two separate calls.
                    Object invoke = declaredMethod.invoke(compiledClass.newInstance());
                    // quoteReplacement keeps any '$' or '\' in the value literal; when an
                    // exception skips this line, the next appendReplacement or appendTail copies
                    // that placeholder text through unchanged.
                    matcher2.appendReplacement(result2, Matcher.quoteReplacement(invoke.toString()));

                } catch (Exception ignored) {
                }
            }
        }
        matcher2.appendTail(result2);
        return result2.toString();
    }

    /**
     * 收集变量信息
     *
     * @param text 输入文本
     * @return [替换后的文本, 变量名到值的映射]
     */
    public static List<Object> resolveVariables(String text) {
        // The result is a two-element list: index 0 holds the text and index 1 the name-to-value
        // map.
        List<Object> dataList = new ArrayList<>();
        Map<String, String> variables = new LinkedHashMap<>();

        // Null or empty text gives empty text and an empty map.
        if (StringUtils.isEmpty(text)) {
            dataList.add("");
            dataList.add(variables);
            return dataList;
        }
        Class<?> compiledClass = FunctionCompiler2.getCompiledClass();

        Matcher matcher = variablePattern.matcher(text);

        // Each placeholder anywhere in the text is replaced; text without placeholders is kept
        // as is, and reset() rewinds the matcher for find().
        if (compiledClass != null) {
            matcher.reset();

            StringBuilder result = new StringBuilder();
            while (matcher.find()) {
                String variableName = matcher.group(1); // 获取变量名

                if (compiledClass != null) {
                    // A missing method, a missing or throwing no-argument constructor, or a
                    // failing call is caught below, which leaves that placeholder in the text and
                    // out of the map.
                    try {
                            Method declaredMethod = compiledClass.getMethod(variableName);
                            Object o = compiledClass.getDeclaredConstructor().newInstance();
                            Object invoke = declaredMethod.invoke(o);
                            String actualValue = invoke.toString();
                            if (actualValue != null) {
                                // A name used twice is invoked twice; the map keeps the last value
                                // at the position where the name was first inserted.
                                variables.put(variableName, actualValue);
                                matcher.appendReplacement(result, Matcher.quoteReplacement(actualValue));
                            }
                    } catch (Exception ignored) {
                    }
                }
            }
            matcher.appendTail(result);
            dataList.add(result.toString());
            dataList.add(variables);
            return dataList;
        }
        // Without a compiled class the result is empty text, not the input, together with an empty
        // map.
        dataList.add("");
        dataList.add(variables);
        return dataList;
    }
}
