// Stand-in for the JSON plugin's class com.intellij.json.JsonLanguage.
package com.intellij.json;

import com.intellij.lang.Language;

public class JsonLanguage extends Language {

    public static final JsonLanguage INSTANCE = new JsonLanguage();

    private JsonLanguage() {
        super("JSON");
    }
}
