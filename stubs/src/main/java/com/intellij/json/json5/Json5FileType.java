// Stand-in for the JSON plugin's class com.intellij.json.json5.Json5FileType.
package com.intellij.json.json5;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/**
 * JSON5 files, by name only.
 */
public class Json5FileType extends LanguageFileType {

    public static final Json5FileType INSTANCE = new Json5FileType();

    private Json5FileType() {
        super(Json5Language.INSTANCE);
    }

    @Override
    public String getName() {
        return "JSON5";
    }

    @Override
    public String getDescription() {
        return "JSON5";
    }

    @Override
    public String getDefaultExtension() {
        return "json5";
    }

    /**
     * Null here, unlike the JSON plugin, which returns an icon.
     */
    @Override
    public Icon getIcon() {
        return null;
    }
}
