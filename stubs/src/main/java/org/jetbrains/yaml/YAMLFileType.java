// Stand-in for the YAML plugin's class org.jetbrains.yaml.YAMLFileType.
package org.jetbrains.yaml;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/**
 * YAML files: .yml and .yaml.
 */
public class YAMLFileType extends LanguageFileType {

    public static final YAMLFileType YML = new YAMLFileType();

    private YAMLFileType() {
        super(YAMLLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "YAML";
    }

    @Override
    public String getDescription() {
        return "YAML";
    }

    @Override
    public String getDefaultExtension() {
        return "yml";
    }

    @Override
    public Icon getIcon() {
        // No icon here, where the YAML plugin's file type gives one.
        return null;
    }
}
