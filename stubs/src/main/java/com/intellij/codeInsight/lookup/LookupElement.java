// Stand-in for the IDE's class com.intellij.codeInsight.lookup.LookupElement.
package com.intellij.codeInsight.lookup;

import java.util.Set;

public abstract class LookupElement {

    public abstract String getLookupString();

    public Set<String> getAllLookupStrings() {
        return Set.of(getLookupString());
    }
}
