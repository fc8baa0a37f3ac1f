// Stand-in for the IDE's class com.intellij.codeInsight.completion.CompletionContributor.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the lookup items of a completion: the providers whose pattern accepts the position.
 */
public abstract class CompletionContributor {

    private final List<Object[]> providers = new ArrayList<>();

    public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
        providers.add(new Object[]{type, place, provider});
    }

    @SuppressWarnings("unchecked")
    public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
        for (Object[] p : providers) {
            ProcessingContext context = new ProcessingContext();
            // Unlike the IDE, which stops once the result set is stopped, this stub always runs
            // every matching provider.
            if (p[0] == parameters.getCompletionType() && ((ElementPattern<? extends PsiElement>) p[1]).accepts(parameters.getPosition(), context)) {
                ((CompletionProvider<CompletionParameters>) p[2]).addCompletionVariants(parameters, context, result);
            }
        }
    }
}
