/*
 * Shared base for actions that push the current API's documentation to a remote repository. doSync
 * first checks the shared sync setting. When that setting is on, it builds the doc parameters in a
 * later event-thread task and then runs the sync on a background thread. Otherwise it posts an
 * error notification whose action opens the sync config dialog. update enables the action
 * according to the project's DocGenerator.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.ApiDocParam;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseSyncAction extends BaseAction {
    public BaseSyncAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    /**
     * apiName is passed unchanged to DocGenerator.sync.
     */
    protected void doSync(@NotNull AnActionEvent e, String apiName) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if(project == null){
            return;
        }
        if(ProjectConfigs.loadShareConfig(project).getSyncModel().getEnabled()){
            DocGenerator service = ApiRefreshService.getInstance(project);
            if(service == null){
                return;
            }
            // invokeLater queues buildDocParam on the event dispatch thread. Only the sync call is
            // moved to a pooled thread by execAsync, so the sync itself does not hold up the UI
            // thread.
            ApplicationManager.getApplication().invokeLater(()->{
                ApiDocParam docParam = service.buildDocParam();
                // If no doc parameters can be built, nothing is synced and no message is shown.
                if(docParam == null){
                    return;
                }
                ThreadUtil.execAsync(()->{
                    service.sync(apiName, docParam);
                });
            });
        }else{
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification("FastRequest", LocalizationUtil.chooseByLanguage("请先配置远程仓库","Please config remote repo"), NotificationType.ERROR)
                    .addAction(new NotificationAction(LocalizationUtil.getMessage("ApiSyncConfig")) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                            // The dialog result is not used; the sync is not retried after the
                            // user configures the repo.
                            new ApiDocSyncConfigDialog(project).showAndGet();
                        }
                    }).notify(project);
        }
    }
    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if(project == null){
            // Without a project or service, the presentation is left as it was, so the enabled
            // state is unchanged.
            return;
        }
        DocGenerator service = ApiRefreshService.getInstance(project);
        if(service == null){
            return;
        }
        boolean enabled = service.isEnabled();
        e.getPresentation().setEnabled(enabled);
    }
}
