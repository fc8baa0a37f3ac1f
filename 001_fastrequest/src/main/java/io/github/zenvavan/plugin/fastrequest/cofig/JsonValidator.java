/*
 * Rules out null, empty and whitespace-only text first, then asks fastjson's JSONValidator, so
 * blank text never counts as JSON.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSONValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * Tells whether a text is JSON.
 */
public class JsonValidator {

    public static boolean isValidJson(String text) {
        return StringUtils.isNotBlank(text) && JSONValidator.from(text).validate();
    }
}
