/*
 * Restores an editor's document to the original content kept in its user data, then reformats it.
 * The text is set in one write command, and after a 100 ms pause the PSI file for that document is
 * reformatted in a second one. update hides the action unless the editor's action list names it.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class EditorResetContentAction extends BaseAction {
    public EditorResetContentAction() {
        super("Reset Content", "Reset content", PluginIcons.RESET);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);

        // A null or empty stored value clears the document to an empty string.
        String originContent = editor.getUserData(Constant.KEY_FASTREQUEST_EDITOR_ORIGIN_CONTENT);
        WriteCommandAction.runWriteCommandAction(project, () -> {
            editor.getDocument().setText(StringUtils.isEmpty(originContent) ? "" : originContent);
        });
        try {
            // Any exception from the pause or the reformat is caught and dropped, so the restored
            // text stays even when formatting does not run.
            Thread.sleep(100);
            //自动格式化
            WriteCommandAction.runWriteCommandAction(project, () -> {
                PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
                CodeStyleManager.getInstance(project).reformat(psiFile);
            });
        } catch (Exception ex) {
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null || e.getProject() == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }

        // A missing list hides the action, as does a list that lacks this action's id.
        List<String> actionList = editor.getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
        e.getPresentation().setEnabledAndVisible(actionList != null && actionList.contains("fastRequest.editorResetContentAction"));
    }
}
