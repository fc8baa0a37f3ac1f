/*
 * Notification action that opens the getting-started guide in the system browser, choosing the
 * Chinese or English guide by the IDE language.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

class OpenGuideAction extends NotificationAction {
    /**
     * Desktop.getDesktop runs when the action is constructed, and it throws in a headless
     * environment.
     */
    final Desktop desktop = Desktop.getDesktop();
    final String enGuideUrl = String.format("%s/guide/getstarted/start.html", "https://guide.example/en");
    final String cnGuideUrl = String.format("%s/guide/getstarted/start.html", "https://guide-cn.example");
    /**
     * chooseByLanguage takes the Chinese option first, so cnGuideUrl is used for Chinese and
     * enGuideUrl otherwise.
     */
    final String guideUrl = LocalizationUtil.chooseByLanguage(cnGuideUrl, enGuideUrl);
    final DocGenerator docGenerator;

    OpenGuideAction(DocGenerator docGenerator1, String text) {
        super(text);
        docGenerator = docGenerator1;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        // Where the platform cannot browse, a click does nothing and no message is shown.
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(URI.create(guideUrl));
            } catch (IOException ex) {
                // A failure to open the browser is only logged; the user sees no notification.
                DocGenerator.log.error("open url fail:%s", ex, guideUrl);
            }
        }
    }
}
