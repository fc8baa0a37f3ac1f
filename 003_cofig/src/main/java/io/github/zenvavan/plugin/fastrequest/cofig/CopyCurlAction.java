/*
 * Syncs the project's DocGenerator, reads its cURL text and shows an INFO "Copy success"
 * notification in the FastRequest group when that text is not blank. Events without a project, or
 * projects without a service, produce nothing.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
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
        // The label here is a fixed English string, not a localized message.
        super("Copy cURL","Copy cURL",PluginIcons.ICON_CURL_NEW);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if(project == null) return;

        DocGenerator service = ApiRefreshService.getInstance(project);
        if(service != null){
            // sync is called before getCurl, so the text read afterwards reflects whatever sync
            // produced.
            service.sync();
            String curl = service.getCurl();
            // With a single argument this is false for null, empty or whitespace-only text, so no
            // notification appears then.
            if(StringUtils.isNoneBlank(curl)) {
               Notification notification = NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification("Copy success",
                        MessageType.INFO);
               notification.notify(project);
            }
        }
    }
}
