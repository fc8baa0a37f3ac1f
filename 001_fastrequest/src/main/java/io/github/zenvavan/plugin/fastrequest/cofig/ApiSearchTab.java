/*
 * Builds one Search Everywhere tab per event. The constructor asks every requestMappingContributor
 * extension for its mapping items once, and turns their module names and URLs into the choices of
 * two persistent filters. createModel hands the same contributors and both filters to
 * RequestMappingModel, which does the matching. On selection the base class navigates first. Then,
 * if the item is a mapping and the auto-generate property is on, the method goes through
 * EndpointNameResolver and into the Request panel. The toggle from getActions writes that same
 * property.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.actions.searcheverywhere.AbstractGotoSEContributor;
import com.intellij.ide.actions.searcheverywhere.PersistentSearchEverywhereContributorFilter;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory;
import com.intellij.ide.util.gotoByName.FilteringGotoByModel;
import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiMethod;

import io.github.zenvavan.plugin.fastrequest.config.RfrCommonUiProperties;
import io.github.zenvavan.plugin.fastrequest.config.RfrProperty;
import io.github.zenvavan.plugin.fastrequest.config.RfrUiProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The Search Everywhere tab of the endpoints by URL, from the contributors of the plugin's
 * requestMappingContributor extension point, filtered by module and by URL. Choosing one opens its
 * method and, with the auto-generate setting on (the tab's Auto Generate toggle), shows its request
 * in the Request tab.
 */
public class ApiSearchTab extends AbstractGotoSEContributor {

    /**
     * Read twice: once into the contributors field for the model and once in the constructor for
     * the filter choices.
     */
    private static final ExtensionPointName<RequestMappingByNameContributor> CONTRIBUTORS =
            ExtensionPointName.create("io.github.zenvavan.FastRequest.requestMappingContributor");

    private final List<ChooseByNameContributor> contributors = new ArrayList<>(CONTRIBUTORS.getExtensionList());
    private final PersistentSearchEverywhereContributorFilter<String> moduleFilter;
    private final PersistentSearchEverywhereContributorFilter<String> urlFilter;

    public ApiSearchTab(AnActionEvent event) {
        super(event);
        // Taken once, when the tab is built, so the filter choices are a snapshot. An endpoint
        // added later shows in the filters only in a tab built after it.
        List<MappingNavigationItem> items = CONTRIBUTORS.getExtensionList().stream()
                .flatMap(contributor -> contributor.findMappingItems(myProject).stream()).collect(Collectors.toList());
        moduleFilter = filter(items.stream().map(MappingNavigationItem::getModuleName));
        urlFilter = filter(items.stream().map(MappingNavigationItem::getMappingUrl));
    }

    /**
     * distinct keeps one entry per name in first-seen order, e.g. three endpoints in module "api"
     * give one "api" choice. Each element is shown as its own text with no icon, and its on/off
     * state is kept in SearchEverywhereConfiguration.
     */
    private static PersistentSearchEverywhereContributorFilter<String> filter(Stream<String> elements) {
        return new PersistentSearchEverywhereContributorFilter<>(elements.distinct().collect(Collectors.toList()),
                SearchEverywhereConfiguration.getInstance(), name -> name, name -> null);
    }

    @Override
    protected FilteringGotoByModel<?> createModel(Project project) {
        return new RequestMappingModel(project, contributors, moduleFilter, urlFilter);
    }

    @Override
    public String getGroupName() {
        return "Apis";
    }

    @Override
    public boolean processSelectedItem(Object selected, int modifiers, String searchText) {
        // The base handling runs first, so the method opens whatever the setting says; its close
        // result is returned unchanged.
        boolean close = super.processSelectedItem(selected, modifiers, searchText);
        if (selected instanceof MappingNavigationItem && RfrUiProperties.getInstance(myProject).get(RfrCommonUiProperties.SEARCHEVERYWHERE_AUTOGENERATE)) {
            PsiMethod method = ((MappingNavigationItem) selected).getElement();
            ApplicationManager.getApplication().getService(EndpointNameResolver.class).resolveName(method);
            // Null until the tool window and its tab 0 content exist; then the selection only
            // navigates.
            DocGenerator requestPanel = ApiRefreshService.getInstance(myProject);
            if (requestPanel != null) {
                requestPanel.update(false, method);
            }
        }
        return close;
    }

    @Override
    public List<AnAction> getActions(Runnable onChanged) {
        // Bound to SEARCHEVERYWHERE_AUTOGENERATE, the same property processSelectedItem reads, so
        // flipping it changes the next selection's behavior; onChanged is passed through to the
        // toggle.
        return List.of(new ToggleAction("Auto Generate", "Show the chosen API's request in the Request tab", null, onChanged) {
            @Override
            protected RfrProperty<Boolean> getProperty() {
                return RfrCommonUiProperties.SEARCHEVERYWHERE_AUTOGENERATE;
            }
        });
    }

    public static class Factory implements SearchEverywhereContributorFactory<Object> {
        @Override
        public SearchEverywhereContributor<Object> createContributor(AnActionEvent initEvent) {
            // A new tab per init event, so its filter choices are gathered again each time.
            return new ApiSearchTab(initEvent);
        }
    }
}
