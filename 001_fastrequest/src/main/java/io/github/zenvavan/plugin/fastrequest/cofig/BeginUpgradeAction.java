/*
 * Notification button that installs and enables the plugin identified by pluginId in the given
 * project and then restarts the IDE once installation finishes. CheckForUpdateAction attaches it
 * to its notification when the remote version is newer than the installed one.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class BeginUpgradeAction extends NotificationAction {
    BeginUpgradeAction(CheckForUpdateAction updateAction, String text, PluginId pluginId, Project project) {
        super(text);
        this.updateAction = updateAction;
        this.pluginId = pluginId;
        this.project = project;
    }

    final PluginId pluginId;
    final Project project;
    final CheckForUpdateAction updateAction;

    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        try {
            // The installer takes a set of ids, so the single pluginId is wrapped in a one-element
            // set.
            Set<PluginId> ids = new HashSet<>();
            ids.add(pluginId);
            // 安装完成后重启IDE
            PluginsAdvertiser.installAndEnable(project, ids, true, () -> {
                ApplicationEx app = ApplicationManagerEx.getApplicationEx();
                // The restart is queued with NON_MODAL modality rather than run directly in the
                // install callback, so it waits until no modal dialog is showing.
                app.invokeLater(() -> app.restart(true), ModalityState.NON_MODAL);
            });
        } catch (Exception ignore) {
        }
    }

}
