// Stand-in for the IDE's class com.intellij.openapi.roots.libraries.LibraryTablesRegistrar.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;

/**
 * A new table on each call, unlike the IDE, which returns the project's one table.
 */
public class LibraryTablesRegistrar {

    private static final LibraryTablesRegistrar INSTANCE = new LibraryTablesRegistrar();

    public static LibraryTablesRegistrar getInstance() {
        return INSTANCE;
    }

    public LibraryTable getLibraryTable(Project project) {
        return new LibraryTable(project);
    }
}
