/*
 * Toolbar action that runs BaseSyncAction's shared sync with the target "gitee", using the
 * localized title and the Gitee icon; update only defers to the base class.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class GiteeSyncAction extends BaseSyncAction {

    public GiteeSyncAction() {
        super(LocalizationUtil.getMessage("SyncApiDocumentGitee"), LocalizationUtil.getMessage("SyncApiDocumentGitee"), PluginIcons.ICON_GITEE);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        super.doSync(e, "gitee");
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
    }
}
