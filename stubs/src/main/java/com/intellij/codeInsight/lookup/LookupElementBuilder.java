// Stand-in for the IDE's class com.intellij.codeInsight.lookup.LookupElementBuilder.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.psi.PsiNamedElement;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Icon;

/**
 * A lookup item: its strings, type text and insert handler (the host shows no icons or tails).
 */
public final class LookupElementBuilder extends LookupElement {

    private final Set<String> lookupStrings = new LinkedHashSet<>();
    private String typeText;
    private InsertHandler<LookupElement> insertHandler;

    private LookupElementBuilder(String lookupString) {
        lookupStrings.add(lookupString);
    }

    public static LookupElementBuilder create(String lookupString) {
        return new LookupElementBuilder(lookupString);
    }

    public static LookupElementBuilder create(PsiNamedElement element) {
        return new LookupElementBuilder(element.getName());
    }

    @Override
    public String getLookupString() {
        return lookupStrings.iterator().next();
    }

    @Override
    public Set<String> getAllLookupStrings() {
        return lookupStrings;
    }

    public String getTypeText() {
        return typeText;
    }

    public InsertHandler<LookupElement> getInsertHandler() {
        return insertHandler;
    }

    /**
     * The with methods change this builder and return it, while the IDE's builder is immutable and
     * returns a new element from each.
     */
    public LookupElementBuilder withLookupString(String lookupString) {
        lookupStrings.add(lookupString);
        return this;
    }

    public LookupElementBuilder withTypeText(String typeText) {
        this.typeText = typeText;
        return this;
    }

    public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> insertHandler) {
        this.insertHandler = insertHandler;
        return this;
    }

    /**
     * Icon, tail text, boldness and autocompletion policy are ignored here, though the IDE keeps
     * them.
     */
    public LookupElementBuilder withIcon(Icon icon) {
        return this;
    }

    public LookupElementBuilder withTailText(String tailText) {
        return this;
    }

    public LookupElementBuilder bold() {
        return this;
    }

    public LookupElementBuilder withBoldness(boolean bold) {
        return this;
    }

    public LookupElementBuilder withAutoCompletionPolicy(AutoCompletionPolicy policy) {
        return this;
    }
}
