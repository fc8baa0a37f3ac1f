/*
 * Opens the current editor's full text in an HTML preview tab. update offers the action only in
 * editors the plugin has marked as a request preview.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.HTMLEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import org.jetbrains.annotations.NotNull;

public class OpenAsHtmlAction extends BaseAction {

    public OpenAsHtmlAction() {
        super("Open as Html", "Open as html", PluginIcons.CHROME);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        if (editor == null) {
            return;
        }
        HTMLEditorProvider.openEditor(project, "Html Preview", editor.getDocument().getText());
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // Recomputed on every update, since the toolbar reuses the same presentation.
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null || e.getProject() == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }
        Integer reqId = editor.getUserData(Constant.KEY_FASTREQUEST);
        Object isPreviewObj = editor.getUserData(Constant.KEY_FASTREQUEST_PREVIEW);
        // Boolean.TRUE.equals treats a missing flag, or a non-Boolean value, as false instead of
        // failing on null.
        boolean isPreview = Boolean.TRUE.equals(isPreviewObj);
        VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
        // All four conditions must hold: the preview flag, a request id in the editor's user data,
        // a virtual file behind the document, and a file name starting with "Dummy.". If any one
        // fails, the action is hidden and disabled.
        e.getPresentation().setEnabledAndVisible(isPreview && reqId != null && file != null && file.getName().startsWith("Dummy."));
    }
}
