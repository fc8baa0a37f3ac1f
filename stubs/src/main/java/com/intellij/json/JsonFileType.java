// Stand-in for the JSON plugin's class com.intellij.json.JsonFileType.
package com.intellij.json;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

public class JsonFileType extends LanguageFileType {

    public static final JsonFileType INSTANCE = new JsonFileType();

    private JsonFileType() {
        super(JsonLanguage.INSTANCE);
    }

    @Override
    public String getName() {
        return "JSON";
    }

    @Override
    public String getDescription() {
        return "JSON";
    }

    @Override
    public String getDefaultExtension() {
        return "json";
    }

    /**
     * Null in this stub; the JSON plugin returns a JSON icon.
     */
    @Override
    public Icon getIcon() {
        return null;
    }
}
