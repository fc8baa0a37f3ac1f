/*
 * Toolbar action that saves the current parameters under a group name the user types. It reads the
 * current group from the project's local configuration to prefill the input dialog. It then passes
 * the trimmed name to saveParamGroup on the action's handler, or on the project's
 * ApiRefreshService instance when no handler is set.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsSafe;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * @description: 保存当前参数到参数组
 **/
public class SaveParamGroupAction extends BaseAction {
    public SaveParamGroupAction() {
        super(LocalizationUtil.getMessage("ApiParamsGroupSave"), LocalizationUtil.getMessage("ApiParamsGroupSave"), PluginIcons.ICON_SAVE_GROUP);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        ActionUpdateHelper.update(e);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        // Without a project there is no configuration to read, so the action does nothing.
        Project project = e.getData(LangDataKeys.PROJECT);
        if (null == project) return;

        FastRequestCurrentProjectLocalConfiguration localConfiguration = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        String currentParamGroup = localConfiguration.getCurrentParamGroup();

        // The Default group is never offered as the prefilled name, and the validator rejects
        // blank input and the exact name Default.
        String paramGroupName = Messages.showInputDialog(LocalizationUtil.getMessage("ApiParamsGroupSaveName"), LocalizationUtil.getMessage("ApiParamsGroupSave"), PluginIcons.ICON_SAVE_GROUP, "Default".equals(currentParamGroup) ? "" : currentParamGroup, new InputValidator() {
            @Override
            public boolean checkInput(@NlsSafe String inputString) {
                return StringUtils.isNotBlank(inputString) && !"Default".equals(inputString);
            }

            @Override
            public boolean canClose(@NlsSafe String inputString) {
                return true;
            }
        });

        // A cancelled dialog returns null, which isBlank also covers.
        if (StringUtils.isBlank(paramGroupName)) return;
        DocGenerator handler = null == getHandler() ? ApiRefreshService.getInstance(project) : getHandler();
        if (null != handler) {
            // The name is trimmed because the validator accepts surrounding spaces.
            handler.saveParamGroup(false, paramGroupName.trim());
        }
    }

}
