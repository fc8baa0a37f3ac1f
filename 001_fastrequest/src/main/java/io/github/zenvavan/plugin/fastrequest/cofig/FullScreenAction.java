/*
 * Flips the "Fast Request" tool window between maximized and its normal size each time the action
 * runs; the constructor hands BaseAction its text and icon.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * The tool window's title button that maximizes the Fast Request tool window, or restores it.
 */
public class FullScreenAction extends BaseAction {

    public FullScreenAction() {
        super("Full Screen", "Full screen", PluginIcons.ICON_EXPAND);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // Without a project there is no tool window manager to ask, so the action does nothing.
        if (project == null) {
            return;
        }
        ToolWindowManager manager = ToolWindowManager.getInstance(project);
        ToolWindow toolWindow = manager.getToolWindow("Fast Request");
        // The manager gives null when no window has that id; nothing changes then.
        if (toolWindow != null) {
            manager.setMaximized(toolWindow, !manager.isMaximized(toolWindow));
        }
    }
}
