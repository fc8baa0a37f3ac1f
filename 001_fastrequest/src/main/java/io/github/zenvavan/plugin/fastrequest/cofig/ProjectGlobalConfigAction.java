/*
 * Opens the project-wide configuration dialog, seeded with the active environment. When the user
 * confirms, it writes the dialog's pre and post scripts into the shared project configuration and
 * compiles the dialog's function text. A cancelled dialog, or an event without a project, saves
 * and compiles nothing.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;

import org.jetbrains.annotations.NotNull;

public final class ProjectGlobalConfigAction extends BaseAction {

    public ProjectGlobalConfigAction() {
        // The same localized text serves as both the action label and its description.
        super(LocalizationUtil.getMessage("ProjectGlobalConfig"), LocalizationUtil.getMessage("ProjectGlobalConfig"),
                PluginIcons.ICON_PROJECT_GLOBAL_CONFIG);

    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if(project == null) return;
        ProjectGlobalConfigDialog dialog = new ProjectGlobalConfigDialog(project, ApiRefreshService.getInstance(project).getActiveEnv());
        if(dialog.showAndGet()){
            String preScript = dialog.getPreScript();
            String postScript = dialog.getPostScript();
            // The current shared configuration is loaded and then modified, so its other stored
            // fields survive the save.
            FastRequestCurrentProjectShareConfiguration state = ProjectConfigs.loadShareConfig(project);
            //保存数据
            state.setPreScript(preScript);
            state.setPostScript(postScript);
            ProjectConfigs.saveShareConfig(project,state);
            // The function panel's code is saved as the project's FrFunction.java and compiled.
            FunctionCompiler2.compileProjectFunction(dialog.getFunctionText(), true, project);
        }
    }
}
