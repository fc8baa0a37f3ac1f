// Stand-in for the IDE's class com.intellij.openapi.wm.ToolWindowManager.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.awt.Frame;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The tool windows of a project, by id; a project service.
 */
public class ToolWindowManager {

    private final Project project;
    private final Map<String, ToolWindow> toolWindows = new LinkedHashMap<>();
    private final Set<ToolWindow> maximized = new HashSet<>();

    public ToolWindowManager(Project project) {
        this.project = project;
    }

    public static ToolWindowManager getInstance(Project project) {
        return project.getService(ToolWindowManager.class);
    }

    /**
     * The tool window registered under the id, or null.
     */
    public ToolWindow getToolWindow(String id) {
        return toolWindows.get(id);
    }

    /**
     * A new, empty tool window with the id.
     */
    public ToolWindow registerToolWindow(String id) {
        ToolWindow toolWindow = new ToolWindow(id, project);
        // A second window with the same id replaces the first here; the IDE throws.
        toolWindows.put(id, toolWindow);
        return toolWindow;
    }

    public boolean isMaximized(ToolWindow toolWindow) {
        return maximized.contains(toolWindow);
    }

    /**
     * A maximized tool window fills the host's frame.
     */
    public void setMaximized(ToolWindow toolWindow, boolean maximize) {
        if (maximize) {
            maximized.add(toolWindow);
        } else {
            maximized.remove(toolWindow);
        }
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, toolWindow.getComponent());
        if (frame != null) {
            frame.setExtendedState(maximize ? Frame.MAXIMIZED_BOTH : Frame.NORMAL);
        }
    }
}
