/*
 * Opens the annual report dialog for the project taken from the action event. The base class calls
 * doActionPerformed when the action runs, and the constructor sets the same localized text for
 * both label and description.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the annual report dialog for the current project
 */
public class AnnualReportAction extends BaseAction {

    public AnnualReportAction() {
        super(LocalizationUtil.getMessage("AnnualReport"), LocalizationUtil.getMessage("AnnualReport"), PluginIcons.ICON_ANALYSE);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        // IntelliJ's getData can return null when no project is in context, and that value is
        // passed to the dialog unchanged.
        Project event = e.getData(LangDataKeys.PROJECT);
        AnnualReportDialog dialog = new AnnualReportDialog(event);
        dialog.showAndGet();
    }
}
