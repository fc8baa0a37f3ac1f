// Stand-in for the Groovy plugin's class org.jetbrains.plugins.groovy.GroovyFileType.
package org.jetbrains.plugins.groovy;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/**
 * Groovy files, by name only.
 */
public class GroovyFileType extends LanguageFileType {

    public static final GroovyFileType GROOVY_FILE_TYPE = new GroovyFileType();

    private GroovyFileType() {
        super(GroovyLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "Groovy";
    }

    @Override
    public String getDescription() {
        return "Groovy";
    }

    @Override
    public String getDefaultExtension() {
        return "groovy";
    }

    @Override
    public Icon getIcon() {
        // No icon here, where the Groovy plugin's file type gives one.
        return null;
    }
}
