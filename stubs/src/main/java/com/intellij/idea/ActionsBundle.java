// Stand-in for the IDE's class com.intellij.idea.ActionsBundle.
package com.intellij.idea;

import java.util.Map;
import java.util.function.Supplier;

/**
 * The texts of the IDE's actions; the host has the one the plugin asks for.
 */
public final class ActionsBundle {

    private static final Map<String, String> TEXTS = Map.of("action.EditorGutterToggleLocalSoftWraps.gutterText", "Soft-Wrap");

    public static Supplier<String> messagePointer(String key, Object... params) {
        // Ignores params, which the IDE formats in.
        return () -> TEXTS.getOrDefault(key, key);
    }
}
