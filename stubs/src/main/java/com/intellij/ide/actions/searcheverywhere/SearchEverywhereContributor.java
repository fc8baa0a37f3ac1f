// Stand-in for the IDE's interface com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.Processor;

import java.util.List;

/**
 * A tab of Search Everywhere: the items it finds for a typed pattern, what choosing one does
 * (true closes the popup), and its options, actions shown beside the pattern field (onChanged
 * searches again).
 */
public interface SearchEverywhereContributor<Item> {

    ExtensionPointName<SearchEverywhereContributorFactory<?>> EP_NAME = ExtensionPointName.create("com.intellij.searchEverywhereContributor");

    String getSearchProviderId();

    String getGroupName();

    void fetchElements(String pattern, ProgressIndicator progressIndicator, Processor<? super Item> consumer);

    boolean processSelectedItem(Item selected, int modifiers, String searchText);

    default List<AnAction> getActions(Runnable onChanged) {
        return List.of();
    }
}
