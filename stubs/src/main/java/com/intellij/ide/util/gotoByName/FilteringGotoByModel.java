// Stand-in for the IDE's class com.intellij.ide.util.gotoByName.FilteringGotoByModel.
package com.intellij.ide.util.gotoByName;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

/**
 * A goto model whose items a filter menu can narrow. The host has no filter menu: no filter
 * items are chosen.
 */
public abstract class FilteringGotoByModel<T> extends ContributorsBasedGotoByModel {

    protected FilteringGotoByModel(Project project, List<ChooseByNameContributor> contributors) {
        super(project, contributors);
    }

    protected synchronized Collection<T> getFilterItems() {
        return null;
    }

    protected abstract T filterValueFor(NavigationItem item);
}
