// Stand-in for the IDE's class com.intellij.util.indexing.FindSymbolParameters.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

/**
 * A goto search: the pattern typed and the scope searched.
 */
public class FindSymbolParameters {

    private final String completePattern;
    private final GlobalSearchScope searchScope;

    private FindSymbolParameters(String completePattern, GlobalSearchScope searchScope) {
        this.completePattern = completePattern;
        this.searchScope = searchScope;
    }

    public static FindSymbolParameters wrap(String pattern, GlobalSearchScope scope) {
        return new FindSymbolParameters(pattern, scope);
    }

    /**
     * The project's files, or with the libraries when searching everywhere.
     */
    public static GlobalSearchScope searchScopeFor(Project project, boolean searchInLibraries) {
        return searchInLibraries ? GlobalSearchScope.allScope(project) : GlobalSearchScope.projectScope(project);
    }

    public String getCompletePattern() {
        return completePattern;
    }

    public boolean isSearchInLibraries() {
        return searchScope.isSearchInLibraries();
    }
}
