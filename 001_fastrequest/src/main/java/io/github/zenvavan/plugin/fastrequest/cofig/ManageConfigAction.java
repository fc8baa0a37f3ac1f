/*
 * Toolbar action that opens the IDE settings dialog at the OtherConfigurable page for the project
 * taken from the event.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * 设置按钮
 */
public class ManageConfigAction extends BaseAction {


    public ManageConfigAction() {
        super(LocalizationUtil.getMessage("ManageConfig"),
                LocalizationUtil.getMessage("ManageConfig"),
                PluginIcons.SETTING);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        // The page is chosen by class, so the dialog opens on the plugin's other-settings page
        // rather than at the top of the settings tree.
        ShowSettingsUtil.getInstance().showSettingsDialog(project, OtherConfigurable.class);
    }
}
