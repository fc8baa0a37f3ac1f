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
     * Re-reads what changed on disk (see LocalFileSystem.refresh).
     */
    public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
        // Unlike the IDE, only async is used here.
        LocalFileSystem.getInstance().refresh(async);
    }
}
