// Stand-in for the IDE's class com.intellij.openapi.wm.ToolWindowFactory.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

/**
 * Fills a tool window the plugin registered in plugin.xml with its contents.
 */
public interface ToolWindowFactory {

    void createToolWindowContent(Project project, ToolWindow toolWindow);
}
