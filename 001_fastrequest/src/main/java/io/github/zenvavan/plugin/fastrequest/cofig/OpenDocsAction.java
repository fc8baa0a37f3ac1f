/*
 * Action that opens the plugin's feature guide in the system browser, picking the Chinese or the
 * English page from the localized "language" message.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

import icons.PluginIcons;

import java.awt.Desktop;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

public class OpenDocsAction extends AnAction {

    private static final Logger LOG = Logger.getInstance(OpenDocsAction.class);


    public OpenDocsAction() {
        super(LocalizationUtil.getMessage("StarDocument"), LocalizationUtil.getMessage("StarDocument"), PluginIcons.ICON_DOC);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        try {
            Desktop desktop = Desktop.getDesktop();
            // Browsing is skipped without notice when the desktop lacks BROWSE support; failures
            // from getDesktop or browse are only logged and never shown to the user.
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                if ("zh".equals(LocalizationUtil.getMessage("language"))) {
                    desktop.browse(URI.create("https://docs-cn.example/guide/features/"));
                } else {
                    desktop.browse(URI.create("https://docs.example/en/guide/features/"));
                }
            }
        } catch (Exception e) {
            LOG.error("open url fail:%s", e, "https://docs.example/en");
        }
    }
}
