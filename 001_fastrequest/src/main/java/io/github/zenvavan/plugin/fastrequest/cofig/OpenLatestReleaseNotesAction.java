/*
 * Notification button on the up-to-date balloon that opens the release-history page in the system
 * browser. It takes both URLs from the CheckForUpdateAction that created it and picks one by
 * language.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

class OpenLatestReleaseNotesAction extends NotificationAction {
    OpenLatestReleaseNotesAction(CheckForUpdateAction updateAction, String text, Desktop desktop) {
        super(text);
        this.updateAction = updateAction;
        this.desktop = desktop;
    }

    final Desktop desktop;
    final CheckForUpdateAction updateAction;

    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        // Where the desktop does not support BROWSE, the click does nothing.
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(URI.create(LocalizationUtil.chooseByLanguage(updateAction.historyUrlCn, updateAction.historyUrlEn)));
            } catch (IOException ex) {
                // The chosen URL is passed as the extra detail after the exception, so the log
                // shows which address failed.
                CheckForUpdateAction.LOGGER.error("open url fail:%s", ex, LocalizationUtil.chooseByLanguage(updateAction.historyUrlCn, updateAction.historyUrlEn));
            }
        }
    }


}
