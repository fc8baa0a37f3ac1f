// Stand-in for the IDE's class com.intellij.psi.codeStyle.NameUtil.
package com.intellij.psi.codeStyle;

public final class NameUtil {

    public enum MatchingCaseSensitivity {
        NONE, FIRST_LETTER, ALL
    }

    /**
     * Here FIRST_LETTER acts as ALL, unlike the IDE, where only the first letter's case counts.
     */
    public static MinusculeMatcher buildMatcher(String pattern, MatchingCaseSensitivity options) {
        return new MinusculeMatcher(pattern, options);
    }
}
