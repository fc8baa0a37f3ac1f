// Stand-in for the IDE's class com.intellij.openapi.startup.ProjectActivity.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Work the IDE runs after a project opens (a postStartupActivity of plugin.xml).
 */
public interface ProjectActivity {

    Object execute(Project project, Continuation<? super Unit> continuation);
}
