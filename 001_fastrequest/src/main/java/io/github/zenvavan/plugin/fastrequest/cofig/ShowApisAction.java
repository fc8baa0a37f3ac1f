/*
 * Brings the "Fast Request" tool window to the front and selects its second content tab, the one
 * this action labels Show APIs.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class ShowApisAction extends BaseAction {
	public ShowApisAction() {
		super("Show APIs", "Show APIs", PluginIcons.APIS);
	}

	@Override
	public void performAction(@NotNull AnActionEvent e) {
		Project project = e.getData(LangDataKeys.PROJECT);
		if (project == null) {
			return;
		}
		// If no tool window with this id is registered in the project, the action does nothing.
		ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
		if (toolWindow != null) {
			toolWindow.activate(null);
			// getContent is zero-based, so index 1 is the second tab; with assertions on, the
			// assert requires that this tab exists.
			Content content = toolWindow.getContentManager().getContent(1);
			assert content != null;
			toolWindow.getContentManager().setSelectedContent(content);
		}
	}
}
