// Stand-in for the IDE's class com.intellij.openapi.vfs.VirtualFileWrapper.
package com.intellij.openapi.vfs;

import java.io.File;

/**
 * A file chosen in a save dialog, which may not exist yet.
 */
public class VirtualFileWrapper {

    private final File file;

    public VirtualFileWrapper(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
