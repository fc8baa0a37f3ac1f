/*
 * Application-wide service that persists search-everywhere filter choices for plain string items,
 * under the state name FastRequestSearchEverywhereConfiguration in the cache storage file.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.util.gotoByName.ChooseByNameFilterConfiguration;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

@Service
@State(name = "FastRequestSearchEverywhereConfiguration", storages = @Storage("$CACHE_FILE$"))
public final class SearchEverywhereConfiguration extends ChooseByNameFilterConfiguration<String> {
    public static SearchEverywhereConfiguration getInstance() {
        return ApplicationManager.getApplication().getService(SearchEverywhereConfiguration.class);
    }


    /**
     * Names pass through unchanged, so each filter entry is stored under the item's own string.
     */
    protected String normalizeName(String name) {
        return name;
    }

    @Override
    protected String nameForElement(String elem) {
        return normalizeName(elem);
    }
}
