package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.TooltipDescriptionProvider;
import com.intellij.openapi.actionSystem.ex.TooltipLinkProvider;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Toolbar action for API parameter groups that also gives a tooltip description and a usage link.
 */
public class ApiParamGroupAction extends BaseAction implements TooltipDescriptionProvider, TooltipLinkProvider {
    public ApiParamGroupAction() {
        super(LocalizationUtil.getMessage("ApiParamGroup"), LocalizationUtil.getMessage("ApiParamGroup"), PluginIcons.ICON_CHANGE_PARAM_GROUP_NEW);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Only the description is set here, so enabled and visible keep whatever state they
        // already had.
        Presentation presentation = e.getPresentation();
        presentation.setDescription(LocalizationUtil.chooseByLanguage("\u5728\u4e00\u4e2aapi\u4e0b\u4fdd\u5b58\u591a\u4efd\u53c2\u6570",
                "Save multiple parameters under one api"));
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        // A handler from getHandler() takes priority; when there is none, the project's Request
        // panel opens the parameter groups of the API it shows.
        DocGenerator handler = getHandler();
        if (handler == null) {
            handler = ApiRefreshService.getInstance(project);
        }

        // The panel is null while the tool window has none.
        if (handler != null) {
            handler.execute();
        }
    }

    @Nullable
    @Override
    public TooltipLinkProvider.TooltipLink getTooltipLink(@Nullable JComponent owner) {
        // The link is built from LocalizationUtil.getApiHost() plus a fixed page path, and the page
        // opens in the system browser when the link is clicked.
        String url = LocalizationUtil.getApiHost() + "/guide/features/apiGroup.html";
        return new TooltipLinkProvider.TooltipLink(LocalizationUtil.getMessage("ShowUsage"), () -> {
            BrowserUtil.browse(url);
        });
    }
}
