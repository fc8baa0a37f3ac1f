// Stand-in for the JSON plugin's class com.intellij.json.json5.Json5Language.
package com.intellij.json.json5;

import com.intellij.lang.Language;

/**
 * The JSON5 language, by name only: the host does not parse JSON5.
 */
public class Json5Language extends Language {

    public static final Json5Language INSTANCE = new Json5Language();

    private Json5Language() {
        super("JSON5");
    }
}
