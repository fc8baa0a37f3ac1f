/*
 * Opens a fixed community chat page in the system's default browser.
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

    private static final Logger LOG = Logger.getInstance(TelegramAction.class);

    public TelegramAction() {
        super("Telegram", "Telegram", PluginIcons.ICON_TELEGRAM);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        String url = "https://community.example/chat";
        try {
            Desktop desktop = Desktop.getDesktop();
            // When browsing is unsupported, nothing happens and nothing is logged.
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                URI uri = URI.create(url);
                desktop.browse(uri);
            }
        } catch (Exception e) {
            // Any failure, including Desktop.getDesktop throwing in a headless environment, is
            // logged as an error with the URL and not rethrown.
            LOG.error("open url fail:%s", e, url);
        }
    }
}
