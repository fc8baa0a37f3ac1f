/*
 * Action that opens a fixed Telegram channel link in the system browser through java.awt.Desktop.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

import icons.PluginIcons;

import java.awt.Desktop;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

public class TelegramAction extends AnAction {
    private static final Logger logger = Logger.getInstance(TelegramAction.class);

    public TelegramAction() {
        super("Telegram", "Telegram",PluginIcons.ICON_TELEGRAM);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        String url = "https://t.me/example_channel";
        try {
            Desktop desktop = Desktop.getDesktop();
            // When browsing is not supported, nothing happens and nothing is logged. Exceptions
            // from getDesktop or browse are caught and logged with the failing URL.
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(URI.create(url));
            }
        } catch (Exception ex) {
            logger.error("open url fail:%s", ex, url);
        }
    }
}
