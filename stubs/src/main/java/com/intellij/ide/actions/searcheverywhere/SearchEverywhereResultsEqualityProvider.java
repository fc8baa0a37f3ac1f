// Stand-in for the IDE's interface com.intellij.ide.actions.searcheverywhere.SearchEverywhereResultsEqualityProvider.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Tells which of the items found are the same item, to be listed once.
 */
public interface SearchEverywhereResultsEqualityProvider {

    ExtensionPointName<SearchEverywhereResultsEqualityProvider> EP_NAME = ExtensionPointName.create("com.intellij.searchEverywhereResultsEqualityProvider");
}
