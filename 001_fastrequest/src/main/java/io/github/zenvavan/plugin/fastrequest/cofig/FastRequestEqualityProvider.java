/*
 * Two found elements count as equal only when both are MappingNavigationItem instances whose
 * toString gives the same non-null text. Any other element type makes getItemText return null, so
 * it never matches anything.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.actions.searcheverywhere.AbstractEqualityProvider;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereFoundElementInfo;
import com.intellij.openapi.application.ApplicationManager;

import org.jetbrains.annotations.NotNull;

/**
 * Drops duplicate Search Everywhere results by comparing the text of MappingNavigationItem elements.
 */
public class FastRequestEqualityProvider extends AbstractEqualityProvider {

    @Override
    protected boolean areEqual(@NotNull SearchEverywhereFoundElementInfo newItem, @NotNull SearchEverywhereFoundElementInfo alreadyFoundItem) {
        Object newElement = newItem.getElement();
        Object alreadyFoundElement = alreadyFoundItem.getElement();
        String newElementText = getItemText(newElement);
        String alreadyFoundElementText = getItemText(alreadyFoundElement);
        // A null on the new side returns false at once. A null on the found side fails equals, so
        // mixed element types never match.
        return newElementText != null && newElementText.equals(alreadyFoundElementText);
    }

    private static String getItemText(Object item) {
        if (item == null) return null;
        if (item instanceof MappingNavigationItem) {
            // toString runs inside a read action, so it executes under the application read lock
            // whatever thread calls the provider.
            return ApplicationManager.getApplication().<String>runReadAction(((MappingNavigationItem) item)::toString);
        }
        return null;
    }
}
