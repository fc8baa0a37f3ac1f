/*
 * An action that opens the dialog for keeping several parameter sets under one API, handing the
 * work to the project's DocGenerator from ApiRefreshService. update sets only the localized
 * description, leaving the enabled state alone. The tooltip carries a link that opens the usage
 * guide in the browser.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.ex.TooltipDescriptionProvider;
import com.intellij.openapi.actionSystem.ex.TooltipLinkProvider;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApiParamGroupAction extends BaseAction implements TooltipDescriptionProvider, TooltipLinkProvider {
    public ApiParamGroupAction() {
        super(LocalizationUtil.getMessage("ApiParamGroup"), LocalizationUtil.getMessage("ApiParamGroup"), PluginIcons.ICON_CHANGE_PARAM_GROUP_NEW);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setDescription(LocalizationUtil.chooseByLanguage("在一个api下保存多份参数","Save multiple parameters under one api"));
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        // Without a project or a service, the action does nothing and shows no message.
        if(project == null){
            return;
        }
        DocGenerator service = ApiRefreshService.getInstance(project);
        if(service == null){
            return;
        }
        service.openParamGroupDialog();
    }

    @Nullable
    @Override
    public TooltipLink getTooltipLink(@Nullable JComponent jComponent) {
        // The guide URL is the host from getApiHost plus a fixed path. It is opened only when the
        // user clicks the tooltip link.
        String url = LocalizationUtil.getApiHost() + "/guide/features/apiGroup.html";
        return new TooltipLink(LocalizationUtil.getMessage("ShowUsage"), () -> BrowserUtil.browse(url));
    }
}
