// Stand-in for the IDE's enum com.intellij.codeInsight.lookup.AutoCompletionPolicy.
package com.intellij.codeInsight.lookup;

public enum AutoCompletionPolicy {
    ALWAYS_AUTOCOMPLETE, NEVER_AUTOCOMPLETE, SETTINGS_DEPENDENT, GIVE_CHANCE_TO_OVERWRITE
}
