package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsActions;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Toolbar button whose enabled state is taken from the project's DocGenerator.
 */
public class ToolbarSendRequestAction extends BaseAction {

    public ToolbarSendRequestAction() {
        super(() -> "Send", PluginIcons.ICON_SEND);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        // Without a project there is no DocGenerator to reach, so nothing is done.
        if (project == null) {
            return;
        }
        DocGenerator apiSyncService = ApiRefreshService.getInstance(project);
        if (apiSyncService != null) {
            // Sends the request that the Request panel shows.
            apiSyncService.execute(false);
        }
    }

    @Nullable
    public @NlsActions.ActionText String getTemplateText() {
        return "Fast Request Send";
    }

    /**
     * When there is no project or no service, the presentation stays as it was.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        DocGenerator apiSyncService = ApiRefreshService.getInstance(project);
        if (apiSyncService != null) {
            e.getPresentation().setEnabled(apiSyncService.isEnabled());
        }
    }
}
