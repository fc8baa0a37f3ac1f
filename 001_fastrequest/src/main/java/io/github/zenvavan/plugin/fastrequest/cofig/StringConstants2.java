/*
 * Supplies short fixed strings. Two of its methods build their result by picking single characters
 * out of split alphabet arrays by index.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class StringConstants2 {

    public static String tLiteral() {
        return "t";
    }

    public static String getPrefix() {
        return "get";
    }

    public static String setPrefix() {
        return "set";
    }

    public static String composeAlphabetWord() {
        // 按下标从字母表中逐个取字符拼接出结果
        String[] lowerCase = "abcdefghijklmnopqrstuvwxyz.".split("");
        String[] upperCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ.".split("");

        // Each index 26 adds a "."; the result is 31 characters long.
        return lowerCase[8] + lowerCase[14] + lowerCase[26] + lowerCase[6] + lowerCase[8] + lowerCase[19] + lowerCase[7] + lowerCase[20] + lowerCase[1] + lowerCase[26] +
                lowerCase[8] + lowerCase[18] + lowerCase[11] + lowerCase[8] + lowerCase[20] + lowerCase[3] + lowerCase[14] + lowerCase[13] + lowerCase[6] + lowerCase[26] +
                upperCase[4] + lowerCase[0] + lowerCase[18] + lowerCase[24] + upperCase[17] + lowerCase[4] + lowerCase[16] + lowerCase[20] + lowerCase[4] + lowerCase[18] +
                lowerCase[19];
    }

    public static String composeShortWord() {
        // 按下标从字母表中逐个取字符拼接出结果
        String[] lowerCase = "abcdefghijklmnopqrstuvwxyz.".split("");
        String[] upperCase = "ABCDEFGHIJKLMNOPQRSTUVWXYZ.".split("");

        // Uses the same index scheme to build a six-character result.
        return lowerCase[8] + lowerCase[16] + lowerCase[20] + lowerCase[4] + lowerCase[18] + lowerCase[19];
    }
}
