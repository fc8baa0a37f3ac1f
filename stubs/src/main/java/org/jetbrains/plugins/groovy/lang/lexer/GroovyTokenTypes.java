// Stand-in for the Groovy plugin's interface org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes.
package org.jetbrains.plugins.groovy.lang.lexer;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.groovy.GroovyLanguage;

public interface GroovyTokenTypes {

    /**
     * Only this token here, unlike the plugin.
     */
    IElementType mIDENT = new IElementType("identifier", GroovyLanguage.INSTANCE);
}
