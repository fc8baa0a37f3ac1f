// Stand-in for the Properties plugin's class com.intellij.lang.properties.PropertiesFileType.
package com.intellij.lang.properties;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class PropertiesFileType extends LanguageFileType {

    public static final PropertiesFileType INSTANCE = new PropertiesFileType();

    private PropertiesFileType() {
        super(PropertiesLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "Properties";
    }

    @Override
    public String getDescription() {
        return "Properties";
    }

    @Override
    public String getDefaultExtension() {
        return "properties";
    }

    /**
     * Null here, unlike the Properties plugin, which returns an icon.
     */
    @Override
    public Icon getIcon() {
        return null;
    }
}
