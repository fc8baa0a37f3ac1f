// Stand-in for the IDE's class com.intellij.ide.actions.searcheverywhere.SearchEverywhereFoundElementInfo.
package com.intellij.ide.actions.searcheverywhere;

/**
 * An item found, as the equality providers see it.
 */
public class SearchEverywhereFoundElementInfo {

    private final Object element;

    public SearchEverywhereFoundElementInfo(Object element, int priority, SearchEverywhereContributor<?> contributor) {
        // Priority and contributor are dropped here; the IDE's class keeps both.
        this.element = element;
    }

    public Object getElement() {
        return element;
    }
}
