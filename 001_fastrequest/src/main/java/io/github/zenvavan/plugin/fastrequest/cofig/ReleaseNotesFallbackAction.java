/*
 * Notification button with the same behaviour as ReleaseNotesAction, attached to the notice that
 * the installed version is already current; it opens the Chinese or English history URL taken from
 * the owning CheckForUpdateAction.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

class ReleaseNotesFallbackAction extends NotificationAction {
    final Desktop desktop;
    final CheckForUpdateAction updateAction;

    ReleaseNotesFallbackAction(CheckForUpdateAction updateAction, String text, Desktop desktop) {
        super(text);
        this.updateAction = updateAction;
        this.desktop = desktop;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        // Without browse support nothing happens; an IOException is logged with the URL through
        // CheckForUpdateAction's logger.
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(URI.create(LocalizationUtil.chooseByLanguage(updateAction.historyUrlZh, updateAction.historyUrlEn)));
            } catch (IOException ex) {
                CheckForUpdateAction.LOG.error("open url fail:%s", ex, LocalizationUtil.chooseByLanguage(updateAction.historyUrlZh, updateAction.historyUrlEn));
            }
        }

    }
}
