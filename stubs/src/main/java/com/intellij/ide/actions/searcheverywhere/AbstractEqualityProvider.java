// Stand-in for the IDE's class com.intellij.ide.actions.searcheverywhere.AbstractEqualityProvider.
package com.intellij.ide.actions.searcheverywhere;

public abstract class AbstractEqualityProvider implements SearchEverywhereResultsEqualityProvider {

    /**
     * Only areEqual is here, without the IDE's compareItems.
     */
    protected abstract boolean areEqual(SearchEverywhereFoundElementInfo newItem, SearchEverywhereFoundElementInfo alreadyFoundItem);
}
