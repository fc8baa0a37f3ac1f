// Stand-in for the IDE's interface com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.openapi.actionSystem.AnActionEvent;

public interface SearchEverywhereContributorFactory<Item> {

    /**
     * The IDE's isAvailable(Project) is absent, so every registered factory is tried.
     */
    SearchEverywhereContributor<Item> createContributor(AnActionEvent initEvent);
}
