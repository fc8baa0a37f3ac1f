/*
 * Shows a sticky balloon that recommends another IDE plugin a limited number of times, and reports
 * display and click events to a remote endpoint. execute checks whether the plugin with the fixed
 * id is missing or disabled and reads how often the prompt has been shown from the shared
 * FastRequestConfiguration state. It then builds a localized notification with install, website
 * and ignore actions, shows it and raises the counter. reportEvent posts a JSON payload from
 * buildEventPayload on a background thread, so the caller does not wait on the network.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.http.HttpUtil;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.ui.BalloonNotification;

import java.awt.Desktop;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public class CodeGeexPromptHandler {

    private static final Logger LOG = Logger.getInstance(CodeGeexPromptHandler.class);

    public static Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> $completion) {
        String CODEGEEX_PLUGIN_ID = "ai.codegeex.plugin";
        IdeaPluginDescriptor descriptor = PluginManagerCore.getPlugin(PluginId.getId(CODEGEEX_PLUGIN_ID));
        // True when the plugin is absent or disabled, which is the only case where the prompt is
        // offered.
        boolean isInstallPlugin = (descriptor == null || !descriptor.isEnabled());

        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        // Without persisted state there is no counter to respect, so nothing is shown.
        if (state == null) {
            return null;
        }
        Integer showPromptCount = state.getCodegeexPromptCount();
        // The prompt shows while the count is 3 or less; starting from 0 that allows four
        // showings, because a count of 3 is shown once more and then stored as 4.
        if (showPromptCount > 3 || !isInstallPlugin) {
            return null;
        }
        // One language flag picks every label, the website link and the message text together.
        Boolean isChinese = LocalizationUtil.isChinese();
        String installCodeGeeX = isChinese ? "安装" : "Install";
        String officialWebsite = isChinese ? "官网" : "Official website";
        String url = isChinese ? "https://codegeex.cn/zh-CN?channel_utm_campaign=media036&utm_campaign=media036" : "https://codegeex.ai/en-US?channel_utm_campaign=media039&utm_campaign=media039";
        String content = isChinese ? "CodeGeeX:免费必装的智能编程助手" : "CodeGeeX:Free and Powerful AI Assistant for Developers";
        String cancel = isChinese ? "忽略" : "Ignore";
        Notification notification =
                new BalloonNotification("FastRequestSticky", "Fast Request", content, NotificationType.IDE_UPDATE)
                        .addAction(new NotificationAction(installCodeGeeX) {
                            @Override
                            public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                try {
                                    Set<PluginId> pluginIds = new HashSet<>();
                                    pluginIds.add(PluginId.getId(CODEGEEX_PLUGIN_ID));
                                    // After installation the callback reports the click and queues
                                    // an IDE restart through invokeLater with a non-modal state,
                                    // so the restart runs on a later UI event rather than inside
                                    // the callback.
                                    PluginsAdvertiser.installAndEnable(project, pluginIds, true, () -> {
                                        reportEvent("ck", "下载");
                                        ApplicationEx applicationEx = ApplicationManagerEx.getApplicationEx();
                                        applicationEx.invokeLater(() -> applicationEx.restart(true), ModalityState.nonModal());
                                    });
                                } catch (Exception exception) {
                                    LOG.warn("install CodeGeeX plugin fail:%s", exception);
                                }
                            }
                        }).addAction(new NotificationAction(officialWebsite) {
                            @Override
                            public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                try {
                                    Desktop desktop = Desktop.getDesktop();
                                    // The link opens only where the desktop supports browsing, and
                                    // the click is reported only after browse returns.
                                    if (desktop.isSupported(Desktop.Action.BROWSE)) {
                                        desktop.browse(URI.create(url));
                                        reportEvent("ck", "官网");
                                    }
                                } catch (Exception exception) {
                                    LOG.error("open url fail:%s", exception, url);
                                }
                            }
                        }).addAction(new NotificationAction(cancel) {
                            @Override
                            public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                // Storing 4 puts the counter past the limit of 3, so later runs
                                // return before the balloon is built.
                                state.setCodegeexPromptCount(4);
                                notification.hideBalloon();
                            }
                        });
        notification.notify(project);
        // The counter rises on every display, whether or not the user clicks anything.
        state.setCodegeexPromptCount(showPromptCount + 1);
        reportEvent("sw", "弹窗展现");
        // Every path through execute returns null.
        return null;
    }

    /**
     * 上报
     *
     * @param eventType eventType
     * @param eventText eventText
     */
    public static void reportEvent(String eventType, String eventText) {
        // The POST runs on a Hutool thread pool with a 3000 ms timeout; the base address can be
        // overridden with the fastRequest.eventReportUrl system property, and a failure is only
        // logged.
        ThreadUtil.execute(() -> {
            try {
                HttpUtil.post(System.getProperty("fastRequest.eventReportUrl", "https://codegeex.cn") + "/prod/v3/event/report",
                        buildEventPayload(eventType, eventText),
                        3000);
            } catch (Exception exception) {
                LOG.warn("send event fail:%s", exception);
            }
        });
    }

    private static String buildEventPayload(String eventType, String eventText) {
        // The text block has ten %s slots that formatted fills in order below; client_create_time
        // has no quotes, so it stays a JSON number.
        String payload = """
                {
                    "element_name": "external_referral_link",
                    "element_type": "tech",
                    "element_region": "external",
                    "event_value": 0,
                    "event_text": "%s",
                    "event_type": "%s",
                    "completion_id": "",
                    "message_id": "",
                    "page_url": "",
                    "referrer_url": "",
                    "referrer_event_id": "",
                    "event_extra_detail": {
                        "utm_medium": "jetbrains-plugin",
                        "utm_source": "fast request"
                    },
                    "user_id": "",
                    "device_mid": "%s",
                    "device_ide_type": 2,
                    "device_ide_version": "%s",
                    "device_ide_software": "%s",
                    "device_plug_version": "%s",
                    "device_os_category": "%s",
                    "device_os_version": "%s",
                    "mac_id": "%s",
                    "client_create_time": %s
                }
                """;
        ApplicationInfo applicationInfo = ApplicationInfo.getInstance();
        IdeaPluginDescriptor FAST_REQUEST_PLUGIN = PluginManagerCore.getPlugin(PluginId.getId("io.github.zenvavan.FastRequest"));
        String ideType = applicationInfo.getFullVersion();
        // The software name is the version name, a space, and the build's product code.
        String ideSoft = applicationInfo.getVersionName() + " " + applicationInfo.getBuild().getProductCode();
        // When the plugin descriptor cannot be found, an empty version is sent instead of failing.
        String pluginVersion = FAST_REQUEST_PLUGIN == null ? "" : FAST_REQUEST_PLUGIN.getVersion();
        String deviceOsCategory = System.getProperty("os.name");
        String deviceOsVersion = System.getProperty("os.version");
        List<String> machineIds = MachineIdProvider.getMachineIds();
        // The first machine id is sent, or an empty string when none is found; the same value
        // fills both device_mid and mac_id.
        String macId = machineIds.isEmpty() ? "" : machineIds.get(0);
        // Epoch milliseconds as a string, placed in the unquoted client_create_time slot.
        String createTime = System.currentTimeMillis() + "";
        // The argument order must match the slot order above: ideType fills device_ide_version and
        // ideSoft fills device_ide_software.
        return payload.formatted(eventText, eventType, macId, ideType, ideSoft, pluginVersion, deviceOsCategory, deviceOsVersion, macId, createTime);
    }

}
