package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;

/**
 * Where the stored request files of a project live: their stored paths are relative to the project
 * folder.
 */
public class StoragePathHelper {

    public static String getStoragePath(Project project) {
        // The trailing slash lets a relative stored path be appended directly: "/work/demo" gives
        // "/work/demo/".
        return project.getBasePath() + "/";
    }
}
