package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.impl.HTMLEditorProvider;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * The tool window's "What's New" entry: opens the what's-new page that the first start of a
 * version shows.
 */
public class WhatsNewAction extends BaseAction {

    public WhatsNewAction() {
        super("What's New", "What's new", PluginIcons.ICON_DOC);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // Without a project no page opens.
        if (project != null) {
            // The tab title follows the UI language, and the HTML comes from the same reader the
            // upgrade notice uses.
            HTMLEditorProvider.openEditor(project, LocalizationUtil.chooseByLanguage("Fast Request 最新变化", "What's New"),
                    UpgradeNotificationHandler.readWhatsNewHtml());
        }
    }
}
