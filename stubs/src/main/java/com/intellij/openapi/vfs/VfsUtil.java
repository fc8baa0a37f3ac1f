// Stand-in for the IDE's class com.intellij.openapi.vfs.VfsUtil.
package com.intellij.openapi.vfs;

import java.io.File;

public class VfsUtil {

    public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
        return LocalFileSystem.getInstance().findFileByPath(file.getAbsolutePath());
    }

    /**
     * The URL of a jar (or folder) as a root of a library.
     */
    public static String getUrlForLibraryRoot(File libraryRoot) {
        String path = libraryRoot.getAbsolutePath().replace(File.separatorChar, '/');
        return libraryRoot.isDirectory() ? "file://" + path : "jar://" + path + "!/";
    }

    /**
     * The core's file system reads the disk on every lookup (see LocalFileSystem): nothing to
     * refresh.
     */
    public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
    }
}
