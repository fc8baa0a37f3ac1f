/*
 * A single language registered under the id "FastRequest"; the private constructor makes INSTANCE
 * the only one, and it is case-sensitive.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.lang.Language;

public class FastRequestLanguage extends Language {

    public static final FastRequestLanguage INSTANCE = new FastRequestLanguage();

    private FastRequestLanguage() {
        super("FastRequest");
    }

    @Override
    public boolean isCaseSensitive() {
        return true;
    }
}
