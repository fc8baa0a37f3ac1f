package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Syncs the project's environments to Postman, as the global config dialog's Postman button does:
 * off the UI thread, with the outcome reported through notifications.
 */
public class PostmanEnvironmentSyncAction extends BaseAction {

    public PostmanEnvironmentSyncAction() {
        super(LocalizationUtil.getMessage("PostmanEnvironmentSync"), LocalizationUtil.getMessage("PostmanEnvironmentSync"), PluginIcons.PM_SYNC_ENVIRONMENT);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        String workspaceId = ProjectConfigs.loadShareConfig(project).getWorkspaceId();
        String key = FastRequestComponent.getInstance().getState().getPostmanToken();
        if (StringUtils.isBlank(workspaceId) || StringUtils.isBlank(key)) {
            NotificationHelper.errorDefault(LocalizationUtil.getMessage("PostmanConfigFirst"))
                    .addAction(ActionManager.getInstance().getAction("fastRequest.postmanSyncConfigAction"))
                    .notify(project);
            return;
        }
        NotificationHelper.info(LocalizationUtil.getMessage("StartSyncPostman")).notify(project);
        ThreadUtil.execAsync(() -> {
            if (ProjectConfigs.syncPostman(project)) {
                NotificationHelper.info(LocalizationUtil.getMessage("SyncPostmanSuccess")).notify(project);
            } else {
                NotificationHelper.errorDefault(LocalizationUtil.getMessage("SyncPostmanError"))
                        .addAction(ActionManager.getInstance().getAction("OpenLog"))
                        .notify(project);
            }
        });
    }
}
