/*
 * Action for editing project-level domain settings. update sets only the description text shown in
 * the tooltip. getTooltipLink adds a "ShowUsage" link that opens a guide page in the browser.
 * doActionPerformed opens the domain dialog and, only when the dialog is confirmed, asks the
 * project's ApiRefreshService to refresh.
 */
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

public class ProjectDomainConfigItem extends BaseAction implements TooltipDescriptionProvider, TooltipLinkProvider {

    public ProjectDomainConfigItem() {
        super(LocalizationUtil.getMessage("ProjectDomainConfig"), LocalizationUtil.getMessage("ProjectDomainConfig"), PluginIcons.ICON_DOMAIN_CONFIG);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        // This runs on each presentation update but changes only the description, leaving the
        // enabled and visible state untouched; chooseByLanguage picks the Chinese or English text.
        presentation.setDescription(LocalizationUtil.chooseByLanguage("推荐使用项目级别域名", "Recommended to use project-level domain"));
    }


    @Nullable
    @Override
    public TooltipLink getTooltipLink(@Nullable JComponent jComponent) {
        // The guide URL is built on the host returned by getApiHost, so the link follows whatever
        // host that method chooses.
        String link = LocalizationUtil.getApiHost() + "/guide/features/projectLevelDomainConfig.html";
        return new TooltipLink(LocalizationUtil.getMessage("ShowUsage"), () -> BrowserUtil.browse(link));
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        // Without a project in the event there is nothing to configure, so the action returns
        // silently.
        final Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null)
            return;

        ProjectDomainConfigDialog dialog = new ProjectDomainConfigDialog(project);
        // showAndGet returns true only when the dialog is closed with OK; a cancel skips the
        // refresh.
        if (dialog.showAndGet()) {
            DocGenerator store = ApiRefreshService.getInstance(project);
            store.refresh();
        }
    }
}
