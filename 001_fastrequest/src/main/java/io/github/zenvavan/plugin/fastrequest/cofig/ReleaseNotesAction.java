/*
 * Notification button that opens the release history page in the system browser, choosing the
 * Chinese or English URL held by the CheckForUpdateAction that created it; it is attached to the
 * upgrade notification.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

class ReleaseNotesAction extends NotificationAction {
    final Desktop desktop;
    final CheckForUpdateAction updateAction;

    ReleaseNotesAction(CheckForUpdateAction updateAction, String text, Desktop desktop) {
        super(text);
        this.updateAction = updateAction;
        this.desktop = desktop;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        // When the desktop cannot browse the click does nothing; an IOException from browse is
        // logged through CheckForUpdateAction's logger together with the chosen URL.
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(URI.create(LocalizationUtil.chooseByLanguage(updateAction.historyUrlZh, updateAction.historyUrlEn)));
            } catch (IOException ex) {
                CheckForUpdateAction.LOG.error("open url fail:%s", ex, LocalizationUtil.chooseByLanguage(updateAction.historyUrlZh, updateAction.historyUrlEn));

            }

        }
    }

}
