/*
 * An action whose name and description both come from the localized PostmanEnvironmentSync
 * message. Each run reads the share config again and hands its workspace id to
 * ProjectGlobalConfigDialog.syncPostmanEnvironments.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * Syncs the project's environments to Postman, as the global config dialog's Postman button does.
 */
public class PostmanEnvironmentSyncAction extends BaseAction {

    public PostmanEnvironmentSyncAction() {
        super(LocalizationUtil.getMessage("PostmanEnvironmentSync"), LocalizationUtil.getMessage("PostmanEnvironmentSync"), PluginIcons.PM_SYNC_ENVIRONMENT);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // Without a project there is no config to read, so the action does nothing.
        if (project == null) {
            return;
        }
        ProjectGlobalConfigDialog.syncPostmanEnvironments(project, ProjectConfigs.loadShareConfig(project).getWorkspaceId());
    }
}
