// Stand-in for the IDE's interface com.intellij.openapi.roots.libraries.Library.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/**
 * A library of a project's LibraryTable: its name and its class roots.
 */
public class Library {

    private final Project project;
    private final String name;
    private final Path file;

    Library(Project project, String name, Path file) {
        this.project = project;
        this.name = name;
        this.file = file;
    }

    public ModifiableModel getModifiableModel() {
        return new ModifiableModel();
    }

    /**
     * Roots added to the library, written to its file on commit and then on the project's resolve
     * scope.
     */
    public class ModifiableModel {

        private final List<String> classes = new ArrayList<>();

        public void addRoot(String url, OrderRootType rootType) {
            // The root type is ignored: every root is written as a class root.
            classes.add(url);
        }

        public void commit() {
            StringBuilder xml = new StringBuilder("<component name=\"libraryTable\">\n  <library name=\"" + name + "\">\n    <CLASSES>\n");
            classes.forEach(url -> xml.append("      <root url=\"").append(url).append("\" />\n"));
            xml.append("    </CLASSES>\n    <JAVADOC />\n    <SOURCES />\n  </library>\n</component>\n");
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, xml, StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Host.addLibraryRoots(project, classes);
        }
    }
}
