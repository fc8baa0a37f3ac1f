// Stand-in for the IDE's class com.intellij.openapi.vfs.VfsUtil.
package com.intellij.openapi.vfs;

import java.io.File;

public class VfsUtil {

    public static VirtualFile findFileByIoFile(File file, boolean refreshIfNeeded) {
        return LocalFileSystem.getInstance().findFileByPath(file.getAbsolutePath());
    }
}
