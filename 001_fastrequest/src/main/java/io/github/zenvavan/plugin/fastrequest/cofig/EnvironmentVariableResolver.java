package io.github.zenvavan.plugin.fastrequest.cofig;

import io.github.zenvavan.plugin.fastrequest.model.DataMapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * eg: {{host}}, the counterpart of VariableTemplateUtil's {{$function}}.
 */
public class EnvironmentVariableResolver {

    /**
     * The first character may not be a brace or "$", so {{$function}} and {{}} never match, and
     * names cannot hold braces.
     */
    private static final Pattern variablePattern = Pattern.compile("\\{\\{([^{}$][^{}]*)}}");

    /**
     * Replaces each {{name}} of the text by the value of the environment's enabled variable of
     * that name; a name the environment lacks stays as it is.
     *
     * @return [the text with the variables replaced, the variables found with their values]
     */
    public static List<Object> resolve(String text, List<DataMapping> environment) {
        Map<String, String> values = new LinkedHashMap<>();
        for (DataMapping mapping : environment == null ? List.<DataMapping>of() : environment) {
            if (!Boolean.FALSE.equals(mapping.getEnabled())) {
                // putIfAbsent keeps the first enabled entry of a duplicated name; a null enabled
                // flag counts as enabled.
                values.putIfAbsent(mapping.getType(), mapping.getValue());
            }
        }
        LinkedHashMap<String, String> found = new LinkedHashMap<>();
        Matcher matcher = variablePattern.matcher(text == null ? "" : text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            // The name is used as written, so "{{ host }}" looks up " host " with its spaces.
            String name = matcher.group(1);
            if (values.containsKey(name)) {
                found.put(name, values.get(name));
                // quoteReplacement makes "$" and "\" in a value literal; a skipped match stays in
                // the text because the next append call copies it.
                matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(values.get(name))));
            }
        }
        matcher.appendTail(result);
        List<Object> dataList = new ArrayList<>();
        dataList.add(result.toString());
        dataList.add(found);
        return dataList;
    }
}
