// Stand-in for the YAML plugin's interface org.jetbrains.yaml.YAMLTokenTypes.
package org.jetbrains.yaml;

import com.intellij.psi.tree.IElementType;

/**
 * The leaves of the stand-in's YAML PSI: a key, and a scalar value.
 */
public interface YAMLTokenTypes {

    IElementType SCALAR_KEY = new IElementType("SCALAR_KEY", YAMLLanguage.INSTANCE);
    IElementType TEXT = new IElementType("TEXT", YAMLLanguage.INSTANCE);
}
