/*
 * Checks that an Apifox token and project id are configured, then runs the Apifox environment sync
 * on a background thread and reports the outcome through notifications. The shared `syncing` field
 * links the two halves: `update` reads it to drive the action's presentation, the background task
 * clears it when work starts, and it is set back to true once a result is known.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.ApifoxSetting;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ApifoxEnvironmentSyncAction extends BaseAction {
    /**
     * True means no sync is running; it starts true, so the action is usable before the first run.
     */
    private Boolean syncing = true;

    public ApifoxEnvironmentSyncAction() {
        super(LocalizationUtil.getMessage("ApifoxEnvironmentSync"),
                LocalizationUtil.getMessage("ApifoxEnvironmentSync"), PluginIcons.APIFOX_ENVIRONMENT);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Presentation depends on nothing but the `syncing` flag, re-read on every update.
        ActionUpdateHelper.updatePresentation(e, syncing);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        FastRequestCurrentProjectShareConfiguration projectShareConfiguration = ProjectConfigs.loadShareConfig(project);
        String apifoxToken = FastRequestComponent.getInstance().getState().getApifoxToken();
        ApifoxSetting apifoxSetting = projectShareConfiguration.getApifoxSetting();
        // Both values are required: the token comes from the application-wide state and the
        // project id from the project's shared configuration. If either is missing, an error is
        // shown with a shortcut to the Apifox config action, and no thread is started.
        if (StringUtils.isBlank(apifoxToken) || apifoxSetting.getProjectId() == null) {
            NotificationHelper.errorDefault(LocalizationUtil.getMessage("ApifoxConfigFirst"))
                    .addAction(ActionManager.getInstance().getAction("fastRequest.apifoxSyncConfigAction"))
                    .notify(project);
            return;
        }
        // The sync runs off the UI thread; its result notifications are posted back with
        // `invokeLater`.
        ThreadUtil.execAsync(() -> {
            // Cleared before the sync call, so updates made while it runs see the flag as false.
            this.syncing = false;
            NotificationHelper.info(LocalizationUtil.getMessage("StartSyncApifox")).notify(
                    project);
            try {
                boolean synced = ProjectConfigs.syncApifox(project);
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (synced) {
                        NotificationHelper.info(LocalizationUtil.getMessage("SyncApifoxSuccess")).notify(
                                project);
                    } else {
                        NotificationHelper.errorDefault(LocalizationUtil.getMessage("SyncApifoxError"))
                                .addAction(ActionManager.getInstance().getAction("OpenLog")).notify(
                                        project);
                    }
                    // On the normal path the flag is restored inside the `invokeLater` block,
                    // after the success or failure notification.
                    this.syncing = true;
                });

            } catch (Exception exception) {
                ApplicationManager.getApplication().invokeLater(() -> {
                    NotificationHelper.errorDefault(LocalizationUtil.getMessage("SyncApifoxError"))
                            .addAction(ActionManager.getInstance().getAction("OpenLog")).notify(
                                    project);
                });
                // On the exception path the flag is restored directly on the background thread,
                // while the error notification is queued separately.
                this.syncing = true;
            }

        });
    }
}
