// Stand-in for the IDE's class com.intellij.openapi.module.ModuleManager.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

/**
 * The modules of a project: the host's project has one (see ModuleUtil).
 */
public class ModuleManager {

    private final Project project;

    private ModuleManager(Project project) {
        this.project = project;
    }

    public static ModuleManager getInstance(Project project) {
        return new ModuleManager(project);
    }

    public Module[] getSortedModules() {
        return new Module[]{ModuleUtil.module(project)};
    }
}
