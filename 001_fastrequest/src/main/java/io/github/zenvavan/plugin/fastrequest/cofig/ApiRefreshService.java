package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

/**
 * Finds the Request panel of a project's "Fast Request" tool window (its tab 0; null until the
 * tool window's contents exist), and makes APIs and Navigate panels for the popups: the tabs' own
 * panels (tabs 1 and 2) cannot be shown in a second place.
 */
public class ApiRefreshService {

    /**
     * The cast needs tab 0's component to be a DocGenerator. Any other component there throws
     * ClassCastException instead of returning null.
     */
    public static DocGenerator getInstance(Project project) {
        return (DocGenerator) tab(project, 0);
    }

    public static ApisPanel getApisPanel(Project project) {
        // Each call builds a new panel, so two popups never share one.
        ApisPanel panel = new ApisPanel(project, ToolWindowManager.getInstance(project).getToolWindow("Fast Request"));
        panel.getComponent().add(panel.getContent());
        return panel;
    }

    public static NavigatePanel getNavigatePanel(Project project) {
        NavigatePanel panel = new NavigatePanel(project, ToolWindowManager.getInstance(project).getToolWindow("Fast Request"));
        panel.getComponent().add(panel.getContent());
        return panel;
    }

    private static Object tab(Project project, int index) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
        // A missing tool window gives null here, and so does a missing first tab.
        Content content = toolWindow == null ? null : toolWindow.getContentManager().getContent(index);
        return content == null ? null : content.getComponent();
    }
}
