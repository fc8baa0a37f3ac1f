// Stand-in for the IDE's class com.intellij.openapi.vfs.LocalFileSystem.
package com.intellij.openapi.vfs;

import java.io.File;

/**
 * The virtual file system of local files, over the IDE core's local file system.
 */
public final class LocalFileSystem {

    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    public VirtualFile findFileByPath(String path) {
        return VirtualFileManager.getInstance().getFileSystem(StandardFileSystems.FILE_PROTOCOL).findFileByPath(path);
    }

    /**
     * The core's file system reads the disk on every lookup, so there is no cache to refresh.
     */
    public void refreshIoFiles(Iterable<? extends File> files) {
    }

    public void refresh(boolean asynchronous) {
    }
}
