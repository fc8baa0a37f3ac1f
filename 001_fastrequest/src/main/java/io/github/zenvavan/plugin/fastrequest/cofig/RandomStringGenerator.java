package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.util.RandomUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Mock strings: the parameter's name, the delimiter, then random characters.
 */
public class RandomStringGenerator {

    /**
     * The strategy is the alphabet of the random part; blank means letters and digits.
     */
    public static String generate(String paramName, String delimiter, int length, String strategy) {
        // For example, name "id", delimiter "_" and length 4 give "id_" followed by four
        // characters drawn from the strategy.
        return paramName + delimiter + RandomUtil.randomString(StringUtils.defaultIfBlank(strategy, RandomUtil.BASE_CHAR_NUMBER), length);
    }
}
