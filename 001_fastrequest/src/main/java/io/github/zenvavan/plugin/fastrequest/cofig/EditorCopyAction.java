/*
 * Copies the entire text of the current editor to the clipboard and then shows an info
 * notification in the project. The update method keeps the action hidden and disabled unless the
 * editor's user data holds a list that includes this action's id.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EditorCopyAction extends BaseAction {

    public EditorCopyAction() {
        super("Copy","Copy", PluginIcons.COPY);
    }

    @Override
    public void performAction(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        Editor editor = event.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }

        // Takes the whole document text, not just the selection.
        ClipboardUtil.copy(editor.getDocument().getText());
        NotificationHelper.info(LocalizationUtil.getMessage("Copied2Clipboard")).notify(project);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        final Editor editor = e.getData(CommonDataKeys.EDITOR);
        // Requires both an editor and a project, the same things performAction checks before it
        // does anything.
        if (editor == null || e.getProject() == null) {
            e.getPresentation().setEnabledAndVisible(false);
        } else {
            // only shown in editors that registered the copy action
            List<String> actions = editor.getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
            // A null list, meaning the editor never stored one, hides the action just as a list
            // without this id does.
            e.getPresentation().setEnabledAndVisible(actions != null && actions.contains("fastRequest.editorCopyAction"));
        }
    }
}
