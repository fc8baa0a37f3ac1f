// Stand-in for the Properties plugin's class com.intellij.lang.properties.PropertiesImplUtil.
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.psi.PsiFile;

public class PropertiesImplUtil {

    /**
     * The file as a properties file, or null when it is none.
     */
    public static PropertiesFile getPropertiesFile(PsiFile file) {
        return file instanceof PropertiesFile ? (PropertiesFile) file : null;
    }
}
