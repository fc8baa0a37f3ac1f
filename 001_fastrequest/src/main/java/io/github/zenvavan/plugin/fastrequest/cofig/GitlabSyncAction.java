/*
 * Action that syncs API documents to GitLab by handing the event to the shared sync logic in
 * BaseSyncAction, with a localized label and the GitLab icon.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * 同步gitlab文档
 */
public class GitlabSyncAction extends BaseSyncAction {
    public GitlabSyncAction() {
        super(LocalizationUtil.getMessage("SyncApiDocumentGitlab"), LocalizationUtil.getMessage("SyncApiDocumentGitlab"), PluginIcons.ICON_GITLAB);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        // The string "gitlab" selects the sync target within the inherited doSync.
        super.doSync(e, "gitlab");
    }
}
