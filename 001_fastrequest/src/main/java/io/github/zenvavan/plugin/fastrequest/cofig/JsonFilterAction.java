/*
 * Offers an editor action that lets the user filter the JSON in the current editor through a
 * dialog and writes the result back. update shows the action only in editors whose user data lists
 * its id, while doActionPerformed checks the trimmed text twice, first with JsonValidator and then
 * with a fastjson parse, before opening JsonFilterDialog. When the dialog is confirmed, the
 * returned text replaces the whole document inside one write command and is then reformatted.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSON;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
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

public class JsonFilterAction extends BaseAction {

    public JsonFilterAction() {
        super("Json Filter","Json filter", PluginIcons.ICON_FILTER);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null || e.getProject() == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }
        // The list is attached to the editor elsewhere under KEY_FASTREQUEST_ACTION_LIST; an
        // editor without it, or whose list lacks this action id, hides the action entirely.
        List<String> list = editor.getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
        e.getPresentation().setEnabledAndVisible(list != null && list.contains("fastRequest.jsonFilterAction"));
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return;

        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) return;
        Document document = editor.getDocument();
        // Trimming lets the first-character test below see a leading bracket even when the text
        // starts with whitespace.
        final String documentContent = document.getText().trim();
        // check valid json
        if (!JsonValidator.isValidJson(documentContent)) {
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification("Please use valid json", NotificationType.ERROR)
                    .notify(project);
            return;
        }
        // Blank text counts as invalid here, so it gets the same error notification as unparseable
        // text.
        boolean isJsonObjectOrArray = StringUtils.isNotBlank(documentContent);
        try {
            if (isJsonObjectOrArray) {
                // A leading '[' selects array parsing and anything else object parsing; any
                // exception thrown by either parse marks the text invalid.
                if (documentContent.startsWith("[")) {
                    JSON.parseArray(documentContent);
                } else {
                    JSON.parseObject(documentContent);
                }
            }
        } catch (Exception exception) {
            isJsonObjectOrArray = false;
        }
        if (!isJsonObjectOrArray) {
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification("Please use valid json", NotificationType.ERROR)
                    .notify(project);
            return;
        }
        //弹框
        JsonFilterDialog dialog = new JsonFilterDialog(documentContent);
        // showAndGet blocks until the dialog closes and is true only for OK; cancelling leaves the
        // document untouched.
        boolean ok = dialog.showAndGet();
        if (ok) {
            String data = dialog.getData();
            WriteCommandAction.runWriteCommandAction(project, () -> {
                document.setText(data);
                // Committing first brings the PSI tree in line with the new text, so getPsiFile
                // and reformat work on the filtered JSON rather than the old content.
                PsiDocumentManager.getInstance(project).commitDocument(document);
                // 获取当前编辑器的PsiFile
                PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
                // 使用CodeStyleManager来格式化代码
                CodeStyleManager.getInstance(project).reformat(file);
            });
        }
    }
}
