/*
 * An action that refreshes the project's ApiRefreshService generator, reads its cURL text, and
 * shows an info notification in the "FastRequest" group when that text is not blank.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;

import icons.PluginIcons;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CopyCurlAction extends BaseAction {
    public CopyCurlAction() {
        super("Copy cURL", "Copy cURL", PluginIcons.ICON_CURL_NEW);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        // The service lookup can yield null. In that case the action does nothing.
        DocGenerator store = ApiRefreshService.getInstance(project);
        if (store != null) {
            store.refresh();
            String curl = store.getCurl();
            // A null, empty or whitespace-only cURL string skips the notification, so the action
            // finishes silently.
            if (StringUtils.isNoneBlank(curl)) {
                NotificationGroupManager.getInstance()
                        .getNotificationGroup("FastRequest")
                        .createNotification("Copy success", MessageType.INFO)
                        .notify(project);
            }
        }
    }
}
