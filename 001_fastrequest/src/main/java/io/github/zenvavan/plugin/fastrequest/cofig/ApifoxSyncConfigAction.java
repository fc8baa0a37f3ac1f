/*
 * IDE action that opens the Apifox sync dialog for the current project and runs the sync only when
 * the user confirms. Whether the action is shown and enabled is left to ActionUpdateHelper.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class ApifoxSyncConfigAction extends BaseAction {
    public ApifoxSyncConfigAction() {
        super(LocalizationUtil.getMessage("ApifoxSyncConfig"), LocalizationUtil.getMessage("ApifoxSyncConfig"), PluginIcons.ICON_SYNC_CONFIG);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // With no project open there is nothing to sync, so the action does nothing.
        if (project == null) {
            return;
        }
        ApifoxSyncDialog dialog = new ApifoxSyncDialog(project);
        // showAndGet blocks until the dialog closes and returns true only on OK, so cancelling
        // applies nothing.
        if (dialog.showAndGet()) {
            dialog.applySync();
        }
    }

    private boolean visible = true;
    private boolean pendingRefresh = false;

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        ActionUpdateHelper.updateAction(e);
    }
}
