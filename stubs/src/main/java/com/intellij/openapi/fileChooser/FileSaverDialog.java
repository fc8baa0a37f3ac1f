// Stand-in for the IDE's interface com.intellij.openapi.fileChooser.FileSaverDialog.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFileWrapper;

/**
 * Asks where to save a file.
 */
public interface FileSaverDialog {

    /**
     * The file chosen, or null when the dialog was cancelled.
     */
    VirtualFileWrapper save(String filename);
}
