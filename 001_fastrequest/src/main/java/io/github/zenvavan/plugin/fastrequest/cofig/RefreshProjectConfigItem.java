/*
 * Action that reruns the project's API refresh on demand and then shows an info notification. It
 * needs a project from the event and a non-null ApiRefreshService instance, and it silently
 * returns when either is missing.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class RefreshProjectConfigItem extends BaseAction {

    public RefreshProjectConfigItem() {
        super(LocalizationUtil.getMessage("RefreshProjectConfig"), LocalizationUtil.getMessage("RefreshProjectConfig"), PluginIcons.REFRESH);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        final Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        DocGenerator store = ApiRefreshService.getInstance(project);
        // The notification is shown only when a service instance exists, and only after refresh
        // has returned.
        if (store != null) {
            store.refresh();

            // Uses the notification group registered under the id "FastRequest" and shows the
            // language-chosen message for this project.
            NotificationGroupManager
                    .getInstance()
                    .getNotificationGroup("FastRequest")
                    .createNotification(LocalizationUtil.chooseByLanguage("配置刷新成功", "Config refresh successful"), MessageType.INFO)
                    .notify(project);
        }
    }
}
