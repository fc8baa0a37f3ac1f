/*
 * Toolbar action that runs the shared sync flow with the github target, labelled and given an icon
 * for syncing API documents to GitHub.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class GithubSyncAction extends SyncAction {
    public GithubSyncAction() {
        super(LocalizationUtil.getMessage("SyncApiDocumentGithub"), LocalizationUtil.getMessage("SyncApiDocumentGithub"), PluginIcons.ICON_GITHUB);
    }


    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        super.doActionPerformed(e, "github");
    }


}
