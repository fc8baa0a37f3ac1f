// Stand-in for the Groovy plugin's class org.jetbrains.plugins.groovy.GroovyLanguage.
package org.jetbrains.plugins.groovy;

import com.intellij.lang.Language;

/**
 * The Groovy language, by name only: the host does not parse Groovy.
 */
public class GroovyLanguage extends Language {

    public static final GroovyLanguage INSTANCE = new GroovyLanguage();

    private GroovyLanguage() {
        super("Groovy");
    }
}
