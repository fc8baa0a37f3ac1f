/*
 * Checks whether a newer plugin version exists and notifies the user. doActionPerformed reads the
 * installed version on the calling thread, then fetches the latest version from PluginUpdateUtil
 * on a background thread. An upgrade notice offering UpgradeNowAction and ReleaseNotesAction is
 * posted through invokeLater, and the up-to-date notice carries ReleaseNotesFallbackAction. Both
 * release-notes actions read historyUrlZh and historyUrlEn from this instance.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.ui.FastRequestNotification;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.awt.Desktop;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CheckForUpdateAction extends BaseAction {

    static final Logger LOG = Logger.getInstance(CheckForUpdateAction.class);
    /**
     * Each history URL is the docs base joined with /guide/history.html.
     */
    String historyUrlEn = String.format("%s/guide/history.html","https://docs.example/en");
    String historyUrlZh = String.format("%s/guide/history.html","https://docs-cn.example");
    public CheckForUpdateAction() {
        super(LocalizationUtil.getMessage("CheckForUpdates"), LocalizationUtil.getMessage("CheckForUpdates"), PluginIcons.PLUGIN_UPDATE);
    }


    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        PluginId pluginId = PluginId.getId("io.github.zenvavan.FastRequest");
        IdeaPluginDescriptor descriptor = PluginManagerCore.getPlugin(pluginId);
        Desktop desktop = Desktop.getDesktop();
        String pluginVersion = descriptor.getVersion();
        // The version lookup runs off the calling thread; a blank result ends the task without any
        // notification.
        ThreadUtil.execAsync(() -> {
            String newVersion = PluginUpdateUtil.getLatestVersion();
            if (StringUtils.isNotBlank(newVersion)) {
                boolean canUpgrade = VersionCompareUtil.needUpgrade(pluginVersion, newVersion);
                if (canUpgrade) {
                    // This is a plain string comparison, character by character: "2024.1.5" sorts
                    // below "2024.1.6.1", so that version gets no upgrade prompt.
                    if(pluginVersion.compareTo("2024.1.6.1")<0){
                        // 低于 2024.1.6.1 的版本不提示更新
                        return;
                    }
                    // The upgrade notification is built and shown on the UI thread through
                    // invokeLater.
                    ApplicationManager.getApplication().invokeLater(() -> {
                        NotificationHelper.info(LocalizationUtil.chooseByLanguage("最新版Fast Request已发布,请及时更新,体验最新功能", "The latest version of Fast Request has been released, keep up to date to experience new features!"))
                                .addAction(new UpgradeNowAction(this, LocalizationUtil.chooseByLanguage("开始更新", "Begin upgrade"), pluginId, project))
                                .addAction(new ReleaseNotesAction(this, "Release notes", desktop))
                                .notify(project);
                    });

                } else {
                    // The up-to-date notice fills CheckForUpdatesIsLast with the installed version
                    // and is shown directly from the background task.
                    new FastRequestNotification("FastRequest", "Fast Request",
                            String.format(LocalizationUtil.getMessage("CheckForUpdatesIsLast"), pluginVersion),
                            NotificationType.INFORMATION)
                            .addAction(new ReleaseNotesFallbackAction(this, "Release notes", desktop))
                            .setIcon(PluginIcons.fastRequest_dialog)
                            .notify(project);
                }
            }
        });
    }



}
