/*
 * Opens the header presets group management dialog for the current project, passing in the
 * environment that ApiRefreshService reports as active.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class HeaderPresetsGroupManageAction extends BaseAction {

    public HeaderPresetsGroupManageAction() {
        super(LocalizationUtil.getMessage("ManagePresetsManage"), LocalizationUtil.getMessage("ManagePresetsManage"), PluginIcons.SETTING);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        String env = ApiRefreshService.getInstance(e.getProject()).getActiveEnv();
        new HeaderPresetsGroupManageView(e.getProject(), env).show();
    }
}
