/*
 * Raises this plugin's startup notifications each time a project opens, and does so only when the
 * plugin descriptor for its own id is found. It records a one-time statistics start timestamp,
 * announces each newly installed version once, offers an in-place upgrade when auto-update is on
 * and a newer version is reported, and shows a one-time teamwork notice. Every link action uses
 * the Desktop reference captured up front to open a documentation page in the system browser.
 * isOlderVersion decides whether the upgrade prompt appears.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.util.RunOnceUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser;
import com.intellij.openapi.util.text.StringUtil;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class request implements StartupActivity {

    /**
     * Used only to log failures to open a URL in the browser.
     */
    private static final Logger logger = Logger.getInstance(request.class);

    /**
     * Called for each opened project, and notifications are shown in that project. The RunOnceUtil
     * keys are application-wide, so each once-only block fires in the first project opened after
     * its key is new, while the auto-update check repeats for every project.
     */
    @Override
    public void runActivity(@NotNull Project project) {
        // 文档地址
        String historyUrlEn = String.format("%s/guide/history.html", "https://docs.example/en");
        // The two history URLs and the two start URLs share their paths; only the base differs.
        // The *Gitee variants are used by the Chinese-language branch and the *En variants by the
        // English one.
        String historyUrlGitee = String.format("%s/guide/history.html", "https://docs-mirror.example");
        String startUrlEn = String.format("%s/guide/getstarted/start.html", "https://docs.example/en");
        String startUrlGitee = String.format("%s/guide/getstarted/start.html", "https://docs-mirror.example");

        // If the plugin cannot be resolved by this id, thePlugin is null and the whole method does
        // nothing.
        PluginId id = PluginId.getId("io.github.zenvavan.FastRequest");
        final IdeaPluginDescriptor thePlugin = PluginManagerCore.getPlugin(id);
        // Null when the platform has no Desktop support, for example when headless. Every action
        // then checks for null and for BROWSE support, and silently does nothing rather than
        // throwing.
        final Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (thePlugin != null) {

            String version = thePlugin.getVersion();

            // 记录统计开始时间
            RunOnceUtil.runOnceForApp("statisticsBegin202207160840", () -> {
                FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
                // The assert only runs with assertions enabled. Otherwise a null state fails on
                // the next line with a NullPointerException.
                assert state != null;
                // Stored as text in 24-hour form, with seconds.
                state.setStatisticsDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            });

            // 新版本更新介绍
            RunOnceUtil.runOnceForApp(version, () -> ApplicationManager.getApplication().invokeLater(() -> {
                // Any value of the "language" message other than exactly "zh" falls through to the
                // English notice.
                if ("zh".equals(sha.getMessage("language"))) {
                    // The HTML anchor renders as a link inside the notification body.
                    String s7 = "恭喜您已将 <a href=\"https://plugins.jetbrains.com/plugin/16988-restful-fast-request\">Restful Fast Request</a> 升级到最新版本" + version;
                    NotificationGroup notificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("FastRequest");
                    Notification notification = notificationGroup.createNotification("FastRequest", s7, NotificationType.IDE_UPDATE).addAction(new NotificationAction("快速开始") {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {


                            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {

                                try {
                                    // URI.create throws IllegalArgumentException on a malformed
                                    // string, which this catch does not handle. Only IOException
                                    // from browse is logged.
                                    desktop.browse(URI.create(startUrlGitee));
                                } catch (IOException ex) {
                                    logger.error("open url fail:%s", ex, startUrlGitee);
                                }
                            }
                        }
                    });

                    notification.addAction(new NotificationAction("更新日志") {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {

                            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {

                                try {
                                    desktop.browse(URI.create(historyUrlGitee));
                                } catch (IOException ex) {
                                    logger.error("open url fail:%s", ex, historyUrlGitee);
                                }
                            }
                        }
                    });

                    // Both actions are attached before notify, so they are shown with the balloon.
                    notification.notify(project);

                } else {
                    String s7 = "Congratulations on upgrading Restful Fast Request to the latest version " + version;
                    NotificationGroup notificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("FastRequest");
                    Notification notification = notificationGroup.createNotification("FastRequest", s7, NotificationType.IDE_UPDATE).addAction(new NotificationAction("Get started") {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {

                            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {

                                try {
                                    desktop.browse(URI.create(startUrlEn));
                                } catch (IOException ex) {
                                    logger.error("open url fail:%s", ex, startUrlEn);
                                }
                            }
                        }
                    });

                    notification.addAction(new NotificationAction("Release notes") {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {

                            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {

                                try {
                                    desktop.browse(URI.create(historyUrlEn));
                                } catch (IOException ex) {
                                    logger.error("open url fail:%s", ex, historyUrlEn);
                                }
                            }
                        }
                    });

                    notification.notify(project);
                }
             }));

            // 最新版本更新
            FastRequestConfiguration config = FastRequestComponent.getInstance().getState();
            // The config is read on the calling thread, not inside invokeLater, so the version
            // check itself runs before any notification is queued.
            assert config != null;
            if (config.getAutoUpdate()) {

                // A blank or null result from success.getLatestVersion() skips the prompt because
                // of the isNotBlank guard below.
                String latestVersion = success.getLatestVersion();


                // For example, installed 2023.1.2 against latest 2023.1.3 gives a prompt, while
                // 2023.1.3 against 2023.1.3 does not.
                if (StringUtils.isNotBlank(latestVersion) && isOlderVersion(version, latestVersion)) {
                    ApplicationManager.getApplication().invokeLater(() -> {
                        // Judging by the paired calls, the first argument is the Chinese text and
                        // the second the English. The URL choice further down follows the same
                        // order as the zh branch above.
                        String displayContext = sha.chooseByLanguage( "最新版Restful Fast Request已发布,请及时更新",
                                                "The latest version of Restful Fast Request has been released, keep up to date!");
                        NotificationGroup notificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("FastRequest");
                        Notification notification = notificationGroup.createNotification("FastRequest", displayContext, NotificationType.IDE_UPDATE).addAction(new NotificationAction(sha.chooseByLanguage("开始更新", "Begin upgrade")) {
                            @Override
                            public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                try {
                                    // The set holds only this plugin's id, so installAndEnable
                                    // updates this plugin alone.
                                    Set<PluginId> onlyUpdate = new HashSet<>();
                                    onlyUpdate.add(id);
                                    // The callback runs after installation and schedules a restart
                                    // with NON_MODAL, so it waits until no modal dialog is open.
                                    // Any exception from the install call is caught and ignored,
                                    // so a failed click shows nothing.
                                    PluginsAdvertiser.installAndEnable(project, onlyUpdate, true, () -> {
                                        ApplicationEx app = ApplicationManagerEx.getApplicationEx();
                                        app.invokeLater(()-> app.restart(true), ModalityState.NON_MODAL);

                                    });
                                } catch (Exception ignored) {

                                }
                            }
                        });

                        // This label is not routed through chooseByLanguage, so it stays in
                        // English, whereas the URL it opens follows the language.
                        notification.addAction(new NotificationAction("Release notes") {
                            @Override
                            public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {

                                if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {

                                    try {
                                        desktop.browse(URI.create(sha.chooseByLanguage(historyUrlGitee, historyUrlEn)));
                                    } catch (IOException ex) {
                                        logger.error("open url fail:%s", ex, sha.chooseByLanguage(historyUrlGitee, historyUrlEn));
                                    }
                                }
                            }
                        });

                        notification.notify(project);

                    });
                }
            }


            // The fixed key makes the teamwork notice show once per application, whatever the
            // installed version. Unlike the version notice, it is not wrapped in invokeLater.
            RunOnceUtil.runOnceForApp("2023.1.3", () -> {
                String s7 = sha.chooseByLanguage("重磅更新：团队协作模式!", "Teamwork support is out!");
                NotificationGroup notificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("FastRequest");
                Notification notification = notificationGroup.createNotification("FastRequest", s7, NotificationType.IDE_UPDATE);
                notification.addAction(new NotificationAction("Release notes") {

                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                        // The URL is built when the action is clicked, from whatever
                        // sha.getDocsUrl() returns at that moment.
                        String url = sha.getDocsUrl() + "/guide/teamwork.html";
                        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {

                            try {
                                desktop.browse(URI.create(url));
                            } catch (IOException ex) {
                                logger.error("open url fail:%s", ex, url);
                            }
                        }

                    }
                });

                notification.notify(project);
            });


        }

    }

    // EAP 版本在去掉后缀后与最新版本相同时也视为旧版本
    public static boolean isOlderVersion(String current, String compare)  {
        // A plain substring test, so ".EAP" anywhere in the string marks the build as pre-release.
        // A null current throws here.
        boolean currentIsPre = current.contains(".EAP");
        int result;
        if (currentIsPre) {
            // The pattern removes ".EAP" plus an optional "-" and one word character. For example,
            // "2023.1.3.EAP-a" becomes "2023.1.3", and comparing that with "2023.1.3" gives 0.
            result = StringUtil.compareVersionNumbers(current.replaceAll(".EAP(-\\w)?", ""), compare);
        }else {
            // Segment-wise comparison: numeric segments compare by value, so "2023.10" sorts
            // after "2023.9".
            result = StringUtil.compareVersionNumbers(current, compare);
        }

        // EAP builds count as older on equality as well. Using the example above, result 0 returns
        // true for "2023.1.3.EAP-a", whereas a release "2023.1.3" against "2023.1.3" returns
        // false. Any result above 0 returns false in both cases.
        return (currentIsPre && result <= 0) || (!currentIsPre && result < 0);
    }


}
