/*
 * Clears the state held by the DocGenerator that ApiRefreshService returns for the event's
 * project.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

/**
 * Toolbar action that delegates to the project's DocGenerator clear.
 */
public class ClearAction extends BaseAction {
    public ClearAction() {
        // The label and description share one localized string.
        super(LocalizationUtil.getMessage("Clear"), LocalizationUtil.getMessage("Clear"),
                PluginIcons.ICON_CLEAR);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        // Without a project there is no service to clear, so the action quietly returns.
        if(project == null) return;
        DocGenerator service = ApiRefreshService.getInstance(project);
        // A null service is skipped rather than dereferenced.
        if(service != null){
            service.clear();
        }
    }
}
