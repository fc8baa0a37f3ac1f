/*
 * Shows the end-user license agreement dialog and records acceptance in the application-wide
 * FastRequestConfiguration through setEual(true) when the user confirms with OK. Cancelling leaves
 * the stored flag as it was.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import org.jetbrains.annotations.NotNull;

public class EulaLicenseAction extends AnAction {
	public EulaLicenseAction() {
		super("End-User License Agreement", "End-User License Agreement", PluginIcons.ICON_EULA);
	}

	@Override
	public void actionPerformed(@NotNull AnActionEvent event) {
		// Without a project in the event context, no dialog is shown.
		Project project = event.getData(LangDataKeys.PROJECT);
		if (project == null) {
			return;
		}
		EulaDialog eulaDialog = new EulaDialog(project);
		// showAndGet blocks until the modal dialog closes and returns true only for OK.
		if (eulaDialog.showAndGet()) {
			FastRequestConfiguration rfrConfiguration = FastRequestComponent.getInstance().getState();
			assert rfrConfiguration != null;
			rfrConfiguration.setEual(true);
		}
	}
}
