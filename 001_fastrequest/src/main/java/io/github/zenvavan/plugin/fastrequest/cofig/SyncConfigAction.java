package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * The Request toolbar's "Configure API doc sync" button (fastRequest.syncConfigAction): opens the
 * dialog that the sync actions' notice opens.
 */
public class SyncConfigAction extends BaseAction {

    public SyncConfigAction() {
        super(LocalizationUtil.getMessage("ApiSyncConfig"), LocalizationUtil.getMessage("ApiSyncConfig"), PluginIcons.ICON_SYNC_CONFIG);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // Without a project the click does nothing.
        if (project != null) {
            // showAndGet blocks until the dialog closes. Whether it closed with OK is ignored.
            new ApiDocSyncConfigDialog(project).showAndGet();
        }
    }
}
