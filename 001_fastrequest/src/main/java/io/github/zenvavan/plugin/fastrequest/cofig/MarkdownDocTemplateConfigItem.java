/*
 * Menu action that opens the Markdown document template dialog for the event's project.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class MarkdownDocTemplateConfigItem extends BaseAction {

    public MarkdownDocTemplateConfigItem() {
        super(LocalizationUtil.getMessage("MarkdownDocTemplateConfig"), LocalizationUtil.getMessage("MarkdownDocTemplateConfig"), PluginIcons.ICON_SYNC_CONFIG);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        MarkdownTemplateDialog dialog = new MarkdownTemplateDialog(e.getProject());
        // The result of showAndGet is ignored, so closing with OK or Cancel leads to the same
        // outcome here.
        dialog.showAndGet();
    }
}
