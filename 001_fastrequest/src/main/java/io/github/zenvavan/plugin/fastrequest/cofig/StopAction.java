/*
 * Stops a DocGenerator, using the project's ApiRefreshService when the action has no handler of
 * its own. The action is enabled exactly when that handler's isEnabled returns false.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * Stop action
 */
public class StopAction extends BaseAction {

	public StopAction() {
		super("Stop", "Stop", PluginIcons.ICON_STOP);
	}

	@Override
	public void update(@NotNull AnActionEvent e) {
		Project project = e.getData(LangDataKeys.PROJECT);
		if (project == null) {
			return;
		}
		// A handler from BaseAction takes priority over the project service.
		final DocGenerator handler = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
		if (handler != null) {
			// When no handler is found, the presentation is left as it was.
			e.getPresentation().setEnabled(!handler.isEnabled());
		}
	}

	@Override
	public void performAction(@NotNull AnActionEvent e) {
		Project project = e.getData(LangDataKeys.PROJECT);
		if (project == null) {
			return;
		}
		final DocGenerator handler = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
		assert handler != null;
		handler.stop();
	}

}
