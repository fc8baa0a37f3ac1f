package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The script library (fastRequest.scriptLibraryAction): adds the plugin's hutool jar, whose
 * HttpRequest and HttpResponse the scripts' request and response are, to the project as a library,
 * once, so that the script editors complete their members. In the editors' float group it shows in
 * the editors that list it, the script editors.
 */
public class AddScriptLibraryAction extends AnAction {

    public AddScriptLibraryAction() {
        super("Script Library", "Script Library", PluginIcons.ICON_SCRIPT);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // Without a project there is nowhere to add the library, so the click does nothing.
        if (project != null) {
            LibraryInstaller.install(project, "hutool-all-5.8.38.jar");
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        List<String> actions = editor == null ? null : editor.getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
        // Outside an editor the action shows whenever a project is open. In an editor it shows
        // only if that editor's action list names it, so other editors hide it.
        e.getPresentation().setEnabledAndVisible(e.getProject() != null
                && (editor == null || actions != null && actions.contains("fastRequest.scriptLibraryAction")));
    }
}
