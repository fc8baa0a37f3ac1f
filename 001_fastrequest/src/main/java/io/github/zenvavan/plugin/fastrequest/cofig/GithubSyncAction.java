/*
 * A toolbar action with a GitHub icon whose text and description both use one localized string; it
 * hands its event to the inherited sync routine with the "github" target.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class GithubSyncAction extends BaseSyncAction {
    public GithubSyncAction() {
        super(LocalizationUtil.getMessage("SyncApiDocumentGithub"), LocalizationUtil.getMessage("SyncApiDocumentGithub"), PluginIcons.ICON_GITHUB);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        super.doSync(e, "github");
    }
}
