// Stand-in for the IDE's class com.intellij.ide.actions.searcheverywhere.AbstractGotoSEContributor.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.ide.util.gotoByName.ChooseByNameModel;
import com.intellij.ide.util.gotoByName.ChooseByNameViewModel;
import com.intellij.ide.util.gotoByName.FilteringGotoByModel;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.util.Processor;

/**
 * A Search Everywhere tab over a goto model: its item provider finds the items of the project's
 * files, and choosing one opens it.
 */
public abstract class AbstractGotoSEContributor implements SearchEverywhereContributor<Object> {

    protected final Project myProject;

    protected AbstractGotoSEContributor(AnActionEvent event) {
        this.myProject = event.getProject();
    }

    protected abstract FilteringGotoByModel<?> createModel(Project project);

    @Override
    public String getSearchProviderId() {
        return getClass().getSimpleName();
    }

    @Override
    public void fetchElements(String pattern, ProgressIndicator progressIndicator, Processor<? super Object> consumer) {
        FilteringGotoByModel<?> model = createModel(myProject);
        ChooseByNameViewModel viewModel = new ChooseByNameViewModel() {
            @Override
            public Project getProject() {
                return myProject;
            }

            @Override
            public ChooseByNameModel getModel() {
                return model;
            }
        };
        model.getItemProvider(null).filterElements(viewModel, pattern, false, progressIndicator, consumer::process);
    }

    @Override
    public boolean processSelectedItem(Object selected, int modifiers, String searchText) {
        // Only NavigationItem selections navigate here, and true always closes the popup.
        if (selected instanceof NavigationItem) {
            ((NavigationItem) selected).navigate(true);
        }
        return true;
    }
}
