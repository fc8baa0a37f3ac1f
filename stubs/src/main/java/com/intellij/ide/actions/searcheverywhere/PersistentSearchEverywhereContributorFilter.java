// Stand-in for the IDE's class com.intellij.ide.actions.searcheverywhere.PersistentSearchEverywhereContributorFilter.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.ide.util.gotoByName.ChooseByNameFilterConfiguration;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.Icon;

/**
 * A filter of a Search Everywhere tab: its elements, of which the configuration keeps those the
 * user left switched on.
 */
public class PersistentSearchEverywhereContributorFilter<T> {

    private final List<T> elements;
    private final ChooseByNameFilterConfiguration<T> configuration;

    public PersistentSearchEverywhereContributorFilter(List<T> elements, ChooseByNameFilterConfiguration<T> configuration,
                                                       Function<? super T, String> namer, Function<? super T, ? extends Icon> iconGetter) {
        this.elements = elements;
        this.configuration = configuration;
    }

    public List<T> getSelectedElements() {
        return elements.stream().filter(configuration::isFileTypeVisible).collect(Collectors.toList());
    }
}
