/*
 * Notification button on the new-version notification that opens the release-history page in the
 * system browser. It reads the Chinese and English URLs from the owning CheckForUpdateAction, the
 * same way OpenLatestReleaseNotesAction does.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

class OpenReleaseNotesAction extends NotificationAction {
    OpenReleaseNotesAction(CheckForUpdateAction updateAction, String text, Desktop desktop) {
        super(text);
        this.updateAction = updateAction;
        this.desktop = desktop;
    }

    final Desktop desktop;
    final CheckForUpdateAction updateAction;

    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        // Browsing is skipped without any message where the desktop does not support BROWSE.
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(URI.create(LocalizationUtil.chooseByLanguage(updateAction.historyUrlCn, updateAction.historyUrlEn)));
            } catch (IOException ex) {
                // An IOException from browse is logged together with the failed URL instead of
                // being rethrown.
                CheckForUpdateAction.LOGGER.error("open url fail:%s", ex, LocalizationUtil.chooseByLanguage(updateAction.historyUrlCn, updateAction.historyUrlEn));
            }
        }

    }


}
