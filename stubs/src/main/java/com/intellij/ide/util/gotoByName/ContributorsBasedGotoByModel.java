// Stand-in for the IDE's class com.intellij.ide.util.gotoByName.ContributorsBasedGotoByModel.
package com.intellij.ide.util.gotoByName;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * A goto model over contributors: their names, and their items of a name that acceptItem lets
 * through.
 */
public abstract class ContributorsBasedGotoByModel implements ChooseByNameModelEx {

    protected final Project myProject;
    private final List<ChooseByNameContributor> contributors;

    protected ContributorsBasedGotoByModel(Project project, List<ChooseByNameContributor> contributors) {
        this.myProject = project;
        this.contributors = contributors;
    }

    /**
     * The contributors' names go to the processor until it answers false.
     */
    @Override
    public void processNames(Processor<? super String> processor, FindSymbolParameters parameters) {
        for (ChooseByNameContributor contributor : contributors) {
            for (String name : contributor.getNames(myProject, parameters.isSearchInLibraries())) {
                if (!processor.process(name)) {
                    return;
                }
            }
        }
    }

    /**
     * The progress indicator is ignored in this stub, whereas the IDE's model checks it for
     * cancellation while it collects items.
     */
    public Object[] getElementsByName(String name, FindSymbolParameters parameters, ProgressIndicator canceled) {
        List<Object> elements = new ArrayList<>();
        for (ChooseByNameContributor contributor : contributors) {
            for (NavigationItem item : contributor.getItemsByName(name, parameters.getCompletePattern(), myProject, parameters.isSearchInLibraries())) {
                if (acceptItem(item)) {
                    elements.add(item);
                }
            }
        }
        return elements.toArray();
    }

    @Override
    public Object[] getElementsByName(String name, boolean checkBoxState, String pattern) {
        return getElementsByName(name, FindSymbolParameters.wrap(pattern, FindSymbolParameters.searchScopeFor(myProject, checkBoxState)),
                new EmptyProgressIndicator());
    }

    /**
     * An element that is no NavigationItem gives null here, unlike the IDE, which throws an
     * AssertionError.
     */
    @Override
    public String getElementName(Object element) {
        return element instanceof NavigationItem ? ((NavigationItem) element).getName() : null;
    }

    protected boolean acceptItem(NavigationItem item) {
        return true;
    }
}
