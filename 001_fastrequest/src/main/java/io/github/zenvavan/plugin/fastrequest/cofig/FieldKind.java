package io.github.zenvavan.plugin.fastrequest.cofig;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The kinds of parameter values, as a parameter's type names them.
 */
public class FieldKind {

    /**
     * Kinds are passed around as their name() strings, such as "Number".
     */
    public enum ParamValueKind {
        String, Number, Boolean, Object, Array, File
    }

    /**
     * The kind of a plain Java value.
     */
    public static String kindOf(Object value) {
        if (value instanceof Boolean) {
            return ParamValueKind.Boolean.name();
        } else if (value instanceof Number) {
            return ParamValueKind.Number.name();
        } else if (value instanceof Map) {
            return ParamValueKind.Object.name();
        } else if (value instanceof Collection) {
            return ParamValueKind.Array.name();
        }
        // Everything else, including null, arrays and plain strings, is reported as String.
        return ParamValueKind.String.name();
    }

    /**
     * The value that a default data mapping's text gives a Java type: a Boolean for boolean types,
     * a number where the text is one, the text otherwise.
     */
    public static Object parseValue(String javaType, String text) {
        if ("boolean".equals(javaType) || "java.lang.Boolean".equals(javaType)) {
            // Only "true" in any letter case gives true; "yes" or null give false.
            return Boolean.valueOf(text);
        }
        if (!NumberUtils.isCreatable(text)) {
            return text;
        }
        try {
            // BigDecimal keeps the text exact, e.g. "1.10" stays 1.10; hex such as "0x1F" is
            // creatable but rejected here, so createNumber gives 31.
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return NumberUtils.createNumber(text);
        }
    }
}
