package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

/**
 * Finds the panels of a project's "Fast Request" tool window: tab 0 is the Request panel, 1 the
 * APIs panel, 2 the Navigate panel. Each lookup gives null until the tool window's contents exist.
 */
public class ApiRefreshService {

    public static DocGenerator getInstance(Project project) {
        return (DocGenerator) tab(project, 0);
    }

    public static ApisPanel getApisPanel(Project project) {
        return (ApisPanel) tab(project, 1);
    }

    public static NavigatePanel getNavigatePanel(Project project) {
        return (NavigatePanel) tab(project, 2);
    }

    private static Object tab(Project project, int index) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
        Content content = toolWindow == null ? null : toolWindow.getContentManager().getContent(index);
        return content == null ? null : content.getComponent();
    }
}
