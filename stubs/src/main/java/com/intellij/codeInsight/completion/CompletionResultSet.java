// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionResultSet.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.List;

/**
 * The lookup's items: an element is added when one of its lookup strings starts with the prefix
 * (no camel humps).
 */
public class CompletionResultSet {

    private final String prefix;
    private final boolean caseSensitive;
    private final List<LookupElement> items;

    public CompletionResultSet(String prefix, boolean caseSensitive, List<LookupElement> items) {
        this.prefix = prefix;
        this.caseSensitive = caseSensitive;
        this.items = items;
    }

    public CompletionResultSet caseInsensitive() {
        return new CompletionResultSet(prefix, false, items);
    }

    public CompletionResultSet withPrefixMatcher(String prefix) {
        return new CompletionResultSet(prefix, caseSensitive, items);
    }

    public void addElement(LookupElement element) {
        for (String s : element.getAllLookupStrings()) {
            if (s.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length())) {
                items.add(element);
                return;
            }
        }
    }
}
