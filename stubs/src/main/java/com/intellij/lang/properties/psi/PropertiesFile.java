// Stand-in for the Properties plugin's interface com.intellij.lang.properties.psi.PropertiesFile.
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;

public interface PropertiesFile {

    /**
     * The first property with the key, or null.
     */
    IProperty findPropertyByKey(String key);
}
