/*
 * Application service whose filter state the platform persists. getInstance fetches the single
 * instance, and element types are plain strings that serve as their own filter names.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.util.gotoByName.ChooseByNameFilterConfiguration;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

/**
 * Persisted filter configuration for the plugin's "Search Everywhere" contributor.
 */
@Service
@State(name = "FastRequestSearchEverywhereConfiguration",
    storages = @Storage("$CACHE_FILE$"))
public final class SearchEverywhereConfiguration extends ChooseByNameFilterConfiguration<String> {

    public static SearchEverywhereConfiguration getInstance() {
        return ApplicationManager.getApplication().getService(SearchEverywhereConfiguration.class);
    }

    @Override
    protected String nameForElement(String type) {
        // Identity mapping: the filter stores and matches each type string exactly as given.
        return type;
    }
}
