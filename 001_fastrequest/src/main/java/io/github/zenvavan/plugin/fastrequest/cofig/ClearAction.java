/*
 * Runs clear() on a DocGenerator for the current project, preferring the handler held by the base
 * action and otherwise the project's ApiRefreshService instance.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class ClearAction extends BaseAction {

    public ClearAction() {
        super(LocalizationUtil.getMessage("Clear"), LocalizationUtil.getMessage("Clear"), PluginIcons.ICON_CLEAR);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        // Without a project there is no service to fall back on, so the action does nothing.
        if (project == null) {
            return;
        }
        DocGenerator handler = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
        if (handler != null) {
            handler.clear();
        }
    }

}
