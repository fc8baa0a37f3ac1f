// Stand-in for the IDE's class com.intellij.openapi.project.ProjectUtil.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * The project's folder: this host's projects are one folder each.
 */
public final class ProjectUtil {

    public static VirtualFile guessProjectDir(Project project) {
        return LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
    }
}
