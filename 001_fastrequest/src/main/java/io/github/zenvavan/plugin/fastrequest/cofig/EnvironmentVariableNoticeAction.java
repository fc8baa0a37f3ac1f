/*
 * Lets the user pick an environment variable mapping in a dialog and inserts it at the editor
 * caret as a quoted {{type}} placeholder. The dialog is seeded with the enabled environment name,
 * which is resolved from the project-local settings with the application settings as a fallback.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class EnvironmentVariableNoticeAction extends BaseAction {

	public EnvironmentVariableNoticeAction() {
		super(LocalizationUtil.getMessage("EnvironmentVariables"), LocalizationUtil.getMessage("EnvironmentVariables"), PluginIcons.ENVIRONMENT);
	}

	@Override
	public void performAction(@NotNull AnActionEvent e) {
		Project project = e.getProject();
		if (project == null) {
			return;
		}
		// resolveEnableEnv runs before the dialog opens, and it may copy the application value
		// into the project state.
		EnvironmentVariableUseDialog eulaDialog = new EnvironmentVariableUseDialog(project, resolveEnableEnv(project));
		if (eulaDialog.showAndGet()) {
			DataMapping dataMapping = eulaDialog.getSelectedMapping();
			if (dataMapping == null) {
				return;
			}
			// The editor is read only after the dialog closes with OK; if the context has no
			// editor, the chosen mapping is dropped.
			Editor editor = e.getData(CommonDataKeys.EDITOR);
			if (editor == null) {
				return;
			}
			// Document edits must run inside a write command; for type dev this inserts "{{dev}}",
			// double quotes included, at the caret offset.
			WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument().insertString(editor.getCaretModel().getOffset(), "\"{{" + dataMapping.getType() + "}}\""));
		}
	}

	private String resolveEnableEnv(Project project) {
		FastRequestComponent appComponent = FastRequestComponent.getInstance();
		FastRequestConfiguration appState = appComponent.getState();
		assert appState != null;
		FastRequestCurrentProjectLocalConfigComponent projectComponent = FastRequestCurrentProjectLocalConfigComponent.getInstance(project);
		FastRequestCurrentProjectLocalConfiguration projectState = projectComponent.getState();
		assert projectState != null;
		// An init flag of 0 means the project-local settings were never initialised, so the
		// project inherits the application-wide value; this changes the project state object
		// itself.
		if (projectState.getInitFlag() == 0) {
			projectState.setEnableEnv(appState.getEnableEnv());
		}
		String projectEnableEnv = projectState.getEnableEnv();
		String appStateEnableEnv = appState.getEnableEnv();
		// With one argument, isNoneBlank is true only for a non-null, non-whitespace string; for
		// example, project "" and application "dev" gives "dev".
		return (StringUtils.isNoneBlank(projectEnableEnv)) ? projectEnableEnv : appStateEnableEnv;
	}
}
