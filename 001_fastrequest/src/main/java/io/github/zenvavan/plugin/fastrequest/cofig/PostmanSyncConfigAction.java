/*
 * Adds an action that opens the Postman sync settings dialog for the current project and saves the
 * settings only when the dialog is confirmed; ActionUpdateHelper decides when it is enabled.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * 同步Postman配置
 *
 */
public class PostmanSyncConfigAction extends BaseAction {
    public PostmanSyncConfigAction() {
        super(LocalizationUtil.getMessage("PostmanSyncConfig"), LocalizationUtil.getMessage("PostmanSyncConfig"), PluginIcons.ICON_SYNC_CONFIG);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        final Project project = e.getProject();
        // Without an open project there is nothing to configure, so the action does nothing.
        if (project == null) {
            return;
        }
        PostmanSyncConfigDialog postmanSyncConfigDialog = new PostmanSyncConfigDialog(project);
        // showAndGet blocks until the dialog closes and returns true only for OK, so cancelling
        // discards the edits.
        if (postmanSyncConfigDialog.showAndGet()) {
            postmanSyncConfigDialog.saveConfig();
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        ActionUpdateHelper.updateAction(e);
    }
}
