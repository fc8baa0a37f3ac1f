// Stand-in for the IDE's interface com.intellij.openapi.roots.libraries.LibraryTable.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The project's libraries, each kept as the IDE keeps it: in .idea/libraries/NAME.xml. Their class
 * roots are on the project's resolve scope (see Host), beside the jars of its lib folder.
 */
public class LibraryTable {

    private final Project project;

    LibraryTable(Project project) {
        this.project = project;
    }

    public Library getLibraryByName(String name) {
        return Files.exists(file(name)) ? new Library(project, name, file(name)) : null;
    }

    /**
     * A library of no roots, stored once its model is committed.
     */
    public Library createLibrary(String name) {
        return new Library(project, name, file(name));
    }

    private Path file(String name) {
        return Paths.get(project.getBasePath(), ".idea", "libraries", name.replaceAll("[^A-Za-z0-9]", "_") + ".xml");
    }
}
