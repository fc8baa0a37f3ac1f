// Stand-in for the IDE's class com.intellij.openapi.vfs.LocalFileSystem.
package com.intellij.openapi.vfs;

import java.io.File;

import host.Host;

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
     * Re-reads what changed on disk, as the IDE's refresh does: the open projects' PSI of files
     * changed or deleted, and the folders' files, for new ones.
     */
    public void refreshIoFiles(Iterable<? extends File> files) {
        // Unlike the IDE, the files are ignored.
        Host.refreshOpenProjects();
    }

    public void refresh(boolean asynchronous) {
        Host.refreshOpenProjects();
    }
}
