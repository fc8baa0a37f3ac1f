/*
 * IDE action with the standard help icon that opens the plugin's FAQ page in the system browser.
 * The page is picked from two documentation hosts by LocalizationUtil.chooseByLanguage.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.Desktop;
import java.net.URI;

import org.jetbrains.annotations.NotNull;

public class FaqAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(FaqAction.class);

    public FaqAction() {
        super("FAQ", "FAQ", AllIcons.Actions.Help);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        String githubUrl = String.format("%s/guide/faq.html", "https://plugin-docs.example/en");
        String giteeUrl = String.format("%s/guide/faq.html", "https://plugin-docs-mirror.example");
        String url = LocalizationUtil.chooseByLanguage(giteeUrl, githubUrl);
        try {
            Desktop desktop = Desktop.getDesktop();
            // If the desktop cannot browse, the action does nothing. Exceptions from getDesktop or
            // browse are logged together with the chosen URL and are not rethrown.
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(URI.create(url));
            }
        } catch (Exception ex) {
            LOG.error("open url fail:%s", ex, url);
        }
    }
}
