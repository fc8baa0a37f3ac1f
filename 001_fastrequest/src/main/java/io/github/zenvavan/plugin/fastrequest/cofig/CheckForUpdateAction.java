/*
 * Menu action that compares the installed FastRequest plugin version with the latest version
 * fetched remotely and tells the user the result. The fetch runs on a background thread through
 * Hutool's ThreadUtil, so the action handler returns at once. When the remote version is newer, a
 * notification with upgrade and release-notes buttons is posted on the UI thread. Otherwise a
 * balloon reports that the installed version is the latest. The button classes read historyUrlCn
 * and historyUrlEn from this instance to open the release-history page.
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

import io.github.zenvavan.plugin.fastrequest.ui.BalloonNotification;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.awt.Desktop;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CheckForUpdateAction extends BaseAction {


    static final Logger LOGGER = Logger.getInstance(CheckForUpdateAction.class);
    /**
     * Release-history page URLs, one per language; the release-notes buttons pick one through
     * LocalizationUtil.chooseByLanguage.
     */
    String historyUrlEn = String.format("%s/guide/history.html", "https://docs.example/en");
    String historyUrlCn = String.format("%s/guide/history.html", "https://docs-cn.example");


    public CheckForUpdateAction() {
        super(LocalizationUtil.getMessage("CheckForUpdates"), LocalizationUtil.getMessage("CheckForUpdates"), PluginIcons.PLUGIN_UPDATE);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        // AnActionEvent.getData can return null when no project is open; the value is passed
        // straight through to the notifications.
        Project project = e.getData(CommonDataKeys.PROJECT);


        final PluginId pluginId = PluginId.getId("io.github.zenvavan.FastRequest");
        final IdeaPluginDescriptor plugin = PluginManagerCore.getPlugin(pluginId);
        // Taken here, before the background task starts, and handed to the release-notes buttons.
        Desktop desktop = Desktop.getDesktop();
        final String currentVersion = plugin.getVersion();
        ThreadUtil.execAsync(() -> {
            String remoteVersion = PluginVersionFetcher.fetchLatestVersion();
            // A null or blank remote version ends the task with no notification of either kind.
            if (StringUtils.isNotBlank(remoteVersion)) {
                boolean currentVersionIsLess = UpgradeNotificationHandler.isOlderVersion(currentVersion, remoteVersion);
                if (currentVersionIsLess) {
                    // This is a plain lexicographic String comparison. For example, "2024.1.7"
                    // against "2024.1.6.1" first differs at '7' versus '6', so it is not less and
                    // the prompt is shown.
                    if (currentVersion.compareTo("2024.1.6.1") < 0) { // 低于2024.1.6.1的版本不弹出升级提示
                        return;
                    }
                    // The notification and its buttons are built on the application's event
                    // thread, not on the worker thread.
                    ApplicationManager.getApplication().invokeLater(() -> {
                        NotificationHelper.info(LocalizationUtil.chooseByLanguage("最新版Fast Request已发布,请及时更新,体验最新功能", "The latest version of Fast Request has been released, keep up to date to experience new features!")).addAction(new BeginUpgradeAction(this, LocalizationUtil.chooseByLanguage("开始更新", "Begin upgrade"), pluginId, project)).addAction(new OpenReleaseNotesAction(this, "Release notes", desktop)).notify(project);
                    });
                } else {
                    // This balloon is notified directly from the worker thread, and the installed
                    // version fills the %s in the localized message.
                    new BalloonNotification("FastRequest", "Fast Request", String.format(LocalizationUtil.getMessage("CheckForUpdatesIsLast"), currentVersion), NotificationType.INFORMATION).addAction(new OpenLatestReleaseNotesAction(this, "Release notes", desktop)).setIcon(PluginIcons.fastRequest_dialog).notify(project);

                }

            }
        });

    }

}
