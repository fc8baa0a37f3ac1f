/*
 * Search model for a goto-style popup over request mapping URLs. Items come from the provider
 * returned by getItemProvider. acceptItem keeps only MappingNavigationItem entries whose URL is
 * selected in the name filter. Project items also need their module selected in the module filter.
 * Library items skip the module check but pass only when the SCAN_LIBRARY UI property is on. No
 * separators, checkbox or per-item filter value are used.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.actions.searcheverywhere.PersistentSearchEverywhereContributorFilter;
import com.intellij.ide.util.gotoByName.ChooseByNameItemProvider;
import com.intellij.ide.util.gotoByName.FilteringGotoByModel;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;

import io.github.zenvavan.plugin.fastrequest.config.RfrCommonUiProperties;
import io.github.zenvavan.plugin.fastrequest.config.RfrUiProperties;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestMappingModel extends FilteringGotoByModel<String> {

    private final Project project;
    /**
     * Both filters hold the user's chosen modules and URLs. An item whose value is not among the
     * selected elements is dropped.
     */
    private final PersistentSearchEverywhereContributorFilter<String> moduleFilter;
    private final PersistentSearchEverywhereContributorFilter<String> nameFilter;

    protected RequestMappingModel(@NotNull Project project, @NotNull List<ChooseByNameContributor> contributors, PersistentSearchEverywhereContributorFilter<String> moduleFilter, PersistentSearchEverywhereContributorFilter<String> nameFilter) {
        super(project, contributors);
        this.project = project;
        this.moduleFilter = moduleFilter;
        this.nameFilter = nameFilter;
    }

    @Override
    public @NotNull ChooseByNameItemProvider getItemProvider(@Nullable PsiElement context) {
        // Returns a new provider on each call, bound to this model.
        return new RequestMappingItemProvider(this);
    }

    /**
     * Returns null for every item. filterValueFor delegates here, so a subclass can override this
     * to supply filter values.
     */
    protected @Nullable String extractFilterValue(NavigationItem navigationItem) {
        return null;
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) String getPromptText() {
        return "Enter mapping url";
    }

    @Override
    public @NotNull @NlsContexts.Label String getNotInMessage() {
        return "No matches found";
    }

    @Override
    public @NotNull @NlsContexts.Label String getNotFoundMessage() {
        return "Mapping not found";
    }

    @Override
    public @Nullable @NlsContexts.Label String getCheckBoxName() {
        return null;
    }

    @Override
    public boolean loadInitialCheckBoxState() {
        return false;
    }

    @Override
    public void saveInitialCheckBoxState(boolean state) {
    }

    @Override
    protected synchronized @Nullable Collection<String> getFilterItems() {
        return super.getFilterItems();
    }

    @Override
    protected boolean acceptItem(NavigationItem item) {
        if (item instanceof MappingNavigationItem) {
            MappingNavigationItem urlNavigationItem = (MappingNavigationItem) item;
            if (urlNavigationItem.isLibrary()) {
                // Example: a library item with URL /user/list passes only if library scanning is
                // on and /user/list is checked in the name filter. Its module is never checked.
                return RfrUiProperties.getInstance(myProject).get(RfrCommonUiProperties.SCAN_LIBRARY) && nameFilter.getSelectedElements().contains(urlNavigationItem.getMappingUrl());
            } else {
                return moduleFilter.getSelectedElements().contains(urlNavigationItem.getModuleName()) && nameFilter.getSelectedElements().contains(urlNavigationItem.getMappingUrl());
            }
        }

        // Any item that is not a MappingNavigationItem is rejected.
        return false;
    }

    @Override
    public String @NotNull [] getSeparators() {
        return new String[0];
    }

    @Override
    public @Nullable String getFullName(@NotNull Object element) {
        return getElementName(element);
    }

    @Override
    public boolean willOpenEditor() {
        return false;
    }

    @Override
    protected @Nullable String filterValueFor(NavigationItem item) {
        return extractFilterValue(item);
    }

}
