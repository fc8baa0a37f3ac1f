/*
 * Runs plugin startup work for a project. Once per application it stamps a statistics date, and
 * once per plugin version it opens a localized what's-new page and an upgrade balloon. When auto
 * update is on, it checks for a newer release on a background thread and offers to install it and
 * restart. Last, once per project, it copies environment settings into local state. The plugin
 * descriptor lookup gates the version-related steps, while the environment copy runs either way.
 * UI work is posted to the application thread with invokeLater, and isOlderVersion decides whether
 * a fetched release counts as newer.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.thread.ThreadUtil;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.util.RunOnceUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.fileEditor.impl.HTMLEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser;
import com.intellij.openapi.util.text.StringUtil;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;
import io.github.zenvavan.plugin.fastrequest.ui.BalloonNotification;
import io.github.zenvavan.plugin.fastrequest.update.WhatsNewActivity;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Holds only static members; execute is the entry point, and it calls the other two methods.
 */
public class UpgradeNotificationHandler {
    /**
     * Records failures to open a browser from the notification actions.
     */
    static final Logger LOG = Logger.getInstance(UpgradeNotificationHandler.class);

     /**
      * Takes a project and a continuation but uses only the project. It returns null once all
      * tasks are scheduled or run.
      */
     public static Object execute(@NotNull Project project,@NotNull Continuation<? super Unit> continuation) {
         // Release-notes and get-started targets, each in a plain and an En variant. The Chinese
         // branch below uses the En ones, and the English branch uses the plain ones.
         final String releaseNotesUrl = String.format("%s/guide/history.html", "https://docs.example/en");
         final String releaseNotesUrlEn =String.format("%s/guide/history.html", "https://docs.example/en");
         final String getStartedUrl = String.format("%s/guide/getstarted/start.html", "https://docs.example/en");
         final String getStartedUrlEn = String.format("%s/guide/getstarted/start.html", "https://docs.example/en");
         // The same id looks up the installed descriptor here and later names the plugin to
         // install on upgrade.
         final PluginId id = PluginId.getId("io.github.zenvavan.FastRequest");
         // Null if the plugin is not found. In that case the statistics stamp, the version notice
         // and the update check are all skipped, but the per-project environment copy still runs.
         final IdeaPluginDescriptor plugin = PluginManagerCore.getPlugin(id);
         // Null when the desktop is unsupported, such as on headless systems.
         final Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
         // Read once; only the value zh selects the Chinese texts in the version notice.
         final String language = LocalizationUtil.getMessage("language");
         if (plugin != null) {
             final String version = plugin.getVersion();
             // Keyed by a fixed string, so it runs once per application. It writes the current
             // local time, formatted as yyyy-MM-dd HH:mm:ss, into the plugin configuration.
             RunOnceUtil.runOnceForApp("statisticsBegin202207160840", () -> {
                 FastRequestConfiguration config = FastRequestComponent.getInstance().getState();
                 assert config != null;
                 config.setStatisticsDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
             });
             // Read on the calling thread before scheduling, so the UI task below only uses a
             // ready string. A null result skips the editor but still shows the balloon.
             final String line = readWhatsNewHtml();

             // Keyed by the installed version, so the notice appears once per version string.
             // Moving to a new version shows it again, while restarting on the same version does
             // not.
             RunOnceUtil.runOnceForApp(version,
                     () -> ApplicationManager.getApplication().invokeLater(() -> {
                         if ("zh".equals(language)) {
                             String notifyMessage = "恭喜您已将 <a href=\"https://plugins.jetbrains.com/plugin/16988-restful-fast-request\">Fast Request</a> 升级到最新版本" + version;
                             if (line != null) {
                                 // Opens the what's-new HTML in an editor tab of this project
                                 // before the balloon is built.
                                 HTMLEditorProvider.openEditor(project, "Fast Request 最新变化", line);
                             }
                             // Builds a balloon with a get-started action and a release-notes
                             // action, sets the plugin icon and shows it in this project.
                             new BalloonNotification("FastRequestSticky", "Fast Request",
                                     notifyMessage, NotificationType.IDE_UPDATE).addAction(new NotificationAction("快速开始") {
                                         public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                             // Both arguments are checked; a null one goes to the
                                             // helper below, which throws.
                                             if (e == null) {
                                                 $$$reportNull$$$0(0);
                                             }
                                             if (notification == null) {
                                                 $$$reportNull$$$0(1);
                                             }
                                             // Browsing needs a desktop that supports BROWSE,
                                             // otherwise the click does nothing. An IOException
                                             // from the browser is logged, not thrown.
                                             if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                                                 try {
                                                     desktop.browse(URI.create(getStartedUrlEn));
                                                 } catch (IOException ex) {
                                                     // The logged details carry the target that failed to
                                                     // open.
                                                     LOG.error("open url fail:%s", ex, new String[]{getStartedUrlEn});
                                                 }
                                             }
                                         }

                                         // Index 1 maps to the name notification and any other
                                         // index to e. It then throws IllegalArgumentException
                                         // with a message naming that argument and
                                         // actionPerformed.
                                         private static void $$$reportNull$$$0(int i) {
                                             Object[] objects = new Object[3];
                                             String str;
                                             switch (i) {
                                                 case 1:
                                                     str = "notification";
                                                     break;
                                                 default:
                                                     str = "e";
                                                     break;
                                             }
                                             objects[0] = str;
                                             objects[1] = "io/github/zenvavan/plugin/fastrequest/updateImpl/WhatsNewActivityHandler$2";
                                             objects[2] = "actionPerformed";
                                             String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
                                             throw new IllegalArgumentException(format);
                                         }
                                     }).addAction(new NotificationAction("更新日志") {
                                         // Release-notes action of the Chinese balloon, with the
                                         // same argument checks and browse guard as the action
                                         // above.
                                         public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                             if (e == null) {
                                                 $$$reportNull$$$0(0);
                                             }
                                             if (notification == null) {
                                                 $$$reportNull$$$0(1);
                                             }
                                             // Opens the En release-notes target; without BROWSE
                                             // support nothing happens.
                                             if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                                                 try {
                                                     desktop.browse(URI.create(releaseNotesUrlEn));
                                                 } catch (IOException ex) {
                                                     LOG.error("open url fail:%s", ex, new String[]{releaseNotesUrlEn});
                                                 }
                                             }
                                         }

                                         // Same argument check as the helper above, raising
                                         // IllegalArgumentException for whichever argument was
                                         // null.
                                         private static void $$$reportNull$$$0(int i) {
                                             Object[] objects = new Object[3];
                                             String str;
                                             switch (i) {
                                                 case 1:
                                                     str = "notification";
                                                     break;
                                                 default:
                                                     str = "e";
                                                     break;
                                             }
                                             objects[0] = str;
                                             objects[1] = "io/github/zenvavan/plugin/fastrequest/updateImpl/WhatsNewActivityHandler$1";
                                             objects[2] = "actionPerformed";
                                             String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
                                             throw new IllegalArgumentException(format);
                                         }
                                     }).setIcon(PluginIcons.fastRequest_dialog).notify(project);
                         } else {
                             // English branch: same layout as the Chinese one, but with English
                             // titles and the plain-variant targets.
                             String notifyMessage = "Congratulations on upgrading Fast Request to the latest version " + version;
                             if (line != null) {
                                 HTMLEditorProvider.openEditor(project, "What's New", line);
                             }
                             new BalloonNotification("FastRequestSticky", "Fast Request",
                                     notifyMessage, NotificationType.IDE_UPDATE).addAction(new NotificationAction("Get started") {
                                         // Get-started action of the English balloon; a null
                                         // argument throws through the helper below.
                                         public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                             if (e == null) {
                                                 $$$reportNull$$$0(0);
                                             }
                                             if (notification == null) {
                                                 $$$reportNull$$$0(1);
                                             }
                                             // Same guard as the other actions: no desktop or no
                                             // BROWSE support means the click is ignored.
                                             if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                                                 try {
                                                     desktop.browse(URI.create(getStartedUrl));
                                                 } catch (IOException ex) {
                                                     LOG.error("open url fail:%s", ex, new String[]{getStartedUrl});
                                                 }
                                             }
                                         }

                                         // Names e or notification by index and throws
                                         // IllegalArgumentException.
                                         private static void $$$reportNull$$$0(int i) {
                                             Object[] objects = new Object[3];
                                             String str;
                                             switch (i) {
                                                 case 1:
                                                     str = "notification";
                                                     break;
                                                 default:
                                                     str = "e";
                                                     break;
                                             }
                                             objects[0] = str;
                                             objects[1] = "io/github/zenvavan/plugin/fastrequest/updateImpl/WhatsNewActivityHandler$4";
                                             objects[2] = "actionPerformed";
                                             String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
                                             throw new IllegalArgumentException(format);
                                         }
                                     }).addAction(new NotificationAction("Release notes") {
                                         // Release-notes action of the English balloon, using the
                                         // plain release-notes target.
                                         public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                             if (e == null) {
                                                 $$$reportNull$$$0(0);
                                             }
                                             if (notification == null) {
                                                 $$$reportNull$$$0(1);
                                             }
                                             if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                                                 try {
                                                     desktop.browse(URI.create(releaseNotesUrl));
                                                 } catch (IOException ex) {
                                                     LOG.error("open url fail:%s", ex, new String[]{releaseNotesUrl});
                                                 }
                                             }
                                         }

                                         // Same null-argument helper, raising
                                         // IllegalArgumentException for the missing argument.
                                         private static void $$$reportNull$$$0(int i) {
                                             Object[] objects = new Object[3];
                                             String str;
                                             switch (i) {
                                                 case 1:
                                                     str = "notification";
                                                     break;
                                                 default:
                                                     str = "e";
                                                     break;
                                             }
                                             objects[0] = str;
                                             objects[1] = "io/github/zenvavan/plugin/fastrequest/updateImpl/WhatsNewActivityHandler$3";
                                             objects[2] = "actionPerformed";
                                             String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
                                             throw new IllegalArgumentException(format);
                                         }
                                     }).setIcon(PluginIcons.fastRequest_dialog).notify(project);
                         }
                     }));
             // The auto-update check reads the configuration on every call, unlike the version
             // notice above.
             FastRequestConfiguration pluginConfiguration = FastRequestComponent.getInstance().getState();
             assert pluginConfiguration != null;
             // The latest release is fetched only when auto update is enabled.
             if (pluginConfiguration.getAutoUpdate()) {
                 // The fetch runs on a background thread, so a slow network call does not hold up
                 // the caller. The balloon is posted back to the application thread afterwards.
                 ThreadUtil.execAsync(() -> {
                     final String fetchLatestVersion = PluginVersionFetcher.fetchLatestVersion();
                     // Stops when the fetch returns a blank result or when the running version is
                     // not older. For example, running 2024.2.0 against a fetched 2024.1.9 gives a
                     // positive comparison, so no notice is shown.
                     if (StringUtils.isNotBlank(fetchLatestVersion) && isOlderVersion(version, fetchLatestVersion)) {
                         // Plain String.compareTo compares character by character, and versions
                         // that sort below this threshold string return here without a notice.
                         if (version.compareTo("2024.1.6.1") < 0) {
                             return;
                         }
                         // Returns to the application thread to build and show the upgrade
                         // balloon.
                         ApplicationManager.getApplication().invokeLater(() -> {
                             // chooseByLanguage takes the Chinese text first and the English text
                             // second, as in the calls below.
                             String upgradeMessage = LocalizationUtil.chooseByLanguage("最新版Fast Request已发布,请及时更新,体验最新功能", "The latest version of Fast Request has been released, keep up to date to experience new features!");
                             // Upgrade balloon with an install action and a release-notes action,
                             // shown in this project.
                             new BalloonNotification("FastRequestSticky", "Fast Request",
                                     upgradeMessage, NotificationType.IDE_UPDATE).addAction(new NotificationAction(LocalizationUtil.chooseByLanguage("开始更新", "Begin upgrade")) {
                                         public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                             if (e == null) {
                                                 $$$reportNull$$$0(0);
                                             }
                                             if (notification == null) {
                                                 $$$reportNull$$$0(1);
                                             }
                                             // Any exception from the install request is
                                             // swallowed, so a failed install leaves the IDE
                                             // running as before.
                                             try {
                                                 final Set<PluginId> set = new HashSet<>();
                                                 set.add(id);
                                                 // Requests install and enable of just this plugin.
                                                 // The callback passed here schedules an application
                                                 // restart.
                                                 PluginsAdvertiser.installAndEnable(project, set, true, () -> {
                                                     final ApplicationEx application = ApplicationManagerEx.getApplicationEx();
                                                     // NON_MODAL makes the restart wait until no modal
                                                     // dialog is open.
                                                     application.invokeLater(() -> application.restart(true), ModalityState.NON_MODAL);
                                                 });
                                             } catch (Exception ignore) {
                                             }
                                         }

                                         // Names the null argument by index and throws
                                         // IllegalArgumentException.
                                         private static void $$$reportNull$$$0(int i) {
                                             Object[] objects = new Object[3];
                                             String str;
                                             switch (i) {
                                                 case 1:
                                                     str = "notification";
                                                     break;
                                                 default:
                                                     str = "e";
                                                     break;
                                             }
                                             objects[0] = str;
                                             objects[1] = "io/github/zenvavan/plugin/fastrequest/updateImpl/WhatsNewActivityHandler$6";
                                             objects[2] = "actionPerformed";
                                             String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
                                             throw new IllegalArgumentException(format);
                                         }
                                     }).addAction(new NotificationAction("Release notes") {
                                         // Release-notes action of the upgrade balloon; the target
                                         // is chosen by language rather than by branch.
                                         public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                             if (e == null) {
                                                 $$$reportNull$$$0(0);
                                             }
                                             if (notification == null) {
                                                 $$$reportNull$$$0(1);
                                             }
                                             // Same browse guard and logging as the earlier
                                             // actions, with the target picked through
                                             // chooseByLanguage.
                                             if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                                                 try {
                                                     desktop.browse(URI.create(LocalizationUtil.chooseByLanguage(releaseNotesUrlEn, releaseNotesUrl)));
                                                 } catch (IOException ex) {
                                                     LOG.error("open url fail:%s", ex, new String[]{LocalizationUtil.chooseByLanguage(releaseNotesUrlEn, releaseNotesUrl)});
                                                 }
                                             }
                                         }

                                         // Same null-argument helper, raising
                                         // IllegalArgumentException for e or notification.
                                         private static void $$$reportNull$$$0(int i) {
                                             Object[] objects = new Object[3];
                                             String str;
                                             switch (i) {
                                                 case 1:
                                                     str = "notification";
                                                     break;
                                                 default:
                                                     str = "e";
                                                     break;
                                             }
                                             objects[0] = str;
                                             objects[1] = "io/github/zenvavan/plugin/fastrequest/updateImpl/WhatsNewActivityHandler$5";
                                             objects[2] = "actionPerformed";
                                             String format = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", objects);
                                             throw new IllegalArgumentException(format);
                                         }
                                     }).setIcon(PluginIcons.fastRequest_dialog).notify(project);
                         });
                     }

                 });
             }
         }
         // A one-time migration per project. It copies environments from the project config
         // into local state only when local state is empty and the loaded config has entries.
         RunOnceUtil.runOnce(project, "2023.2.3", () -> {
             try {
                 // The lookups sit inside the try, so any exception here, such as from a null
                 // state, is swallowed and the call still returns.
                 FastRequestCurrentProjectEnvironmentConfiguration environmentState = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState();
                 FastRequestCurrentProjectEnvironmentConfiguration configuration = ProjectConfigs.loadEnvironmentConfig(project);
                 // Example: an empty local list and a loaded config with two entries copies both.
                 // A local list that already has entries is never overwritten.
                 if (environmentState.getEnvironment().isEmpty() && configuration != null && !configuration.getEnvironment().isEmpty()) {
                     environmentState.setEnvironment(configuration.getEnvironment());
                     // Writes the updated state back through setConfig.
                     FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).setConfig(environmentState);
                 }
             } catch (Exception ignore) {
             }
         });
         // No result is produced; callers get null.
         return null;
     }

    /**
     * Compares versions numerically, segment by segment, so "2024.1.9" sorts before
     * "2024.1.10". An EAP build is stripped of its ".EAP" suffix
     * first and counts as older even when equal, so "2024.1.6.EAP" against "2024.1.6" returns
     * true. A release counts as older only when it sorts strictly lower.
     */
    public static boolean isOlderVersion(String version, String fetchLatestVersion) {
        // The marker check is case-sensitive and matches .EAP anywhere in the string.
        boolean isEap = version.contains(".EAP");
        // The regex treats its leading dot as any character and also drops an optional dash plus
        // one word character. So 2024.1.6.EAP-2 becomes 2024.1.6 before the numeric comparison.
        int r = isEap ? StringUtil.compareVersionNumbers(version.replaceAll(".EAP(-\\w)?", ""), fetchLatestVersion) : StringUtil.compareVersionNumbers(version, fetchLatestVersion);
        // r is negative, zero or positive. For example, r = 0 returns true only for an EAP build.
        return (isEap && r <= 0) || (!isEap && r < 0);
    }

    /**
     * Picks the Chinese or English resource by language and reads it whole as UTF-8 through the
     * class loader of WhatsNewActivity.
     */
    static String readWhatsNewHtml() {
        final String resourceName = LocalizationUtil.chooseByLanguage("whatsnew.html", "whatsnewEn.html");
        return IoUtil.read(WhatsNewActivity.class.getClassLoader().getResourceAsStream(resourceName),
                StandardCharsets.UTF_8);
    }

}
