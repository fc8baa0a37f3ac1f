// Stand-in for the IDE's class com.intellij.openapi.fileChooser.FileSaverDescriptor.
package com.intellij.openapi.fileChooser;

/**
 * What a save dialog asks for: its title, description and the file extensions offered.
 */
public class FileSaverDescriptor {

    private final String title;

    /**
     * The description and extensions are dropped here, so the save dialog offers no file filter.
     */
    public FileSaverDescriptor(String title, String description, String... extensions) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
