package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * The script library (fastRequest.scriptLibraryAction): opens the scripts guide, where the script
 * editors' snippets and the contributed scripts are.
 */
public class OpenScriptLibraryAction extends AnAction {

    public OpenScriptLibraryAction() {
        super("Script Library", "Script Library", PluginIcons.ICON_BROWSER);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        BrowserUtil.browse(LocalizationUtil.getApiHost() + "/guide/script.html");
    }
}
