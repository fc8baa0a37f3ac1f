// Stand-in for the IDE's class com.intellij.psi.codeStyle.MinusculeMatcher.
package com.intellij.psi.codeStyle;

/**
 * Matches names against a typed pattern: from the name's start, or anywhere when the pattern
 * starts with "*"; letter case counts unless the sensitivity is NONE. The IDE's matcher also lets
 * the pattern's words match the starts of the name's words apart (camel humps); the host's
 * matches the pattern as one piece.
 */
public class MinusculeMatcher {

    private final String pattern;
    private final boolean anywhere;
    private final boolean ignoreCase;

    MinusculeMatcher(String pattern, NameUtil.MatchingCaseSensitivity options) {
        this.anywhere = pattern.startsWith("*");
        // FIRST_LETTER counts every letter's case here, unlike the IDE.
        this.ignoreCase = options == NameUtil.MatchingCaseSensitivity.NONE;
        String piece = anywhere ? pattern.substring(1) : pattern;
        this.pattern = ignoreCase ? piece.toLowerCase() : piece;
    }

    public boolean matches(String name) {
        String text = ignoreCase ? name.toLowerCase() : name;
        return anywhere ? text.contains(pattern) : text.startsWith(pattern);
    }
}
