/*
 * Editor action that adds the selected quoted text to the project's list of fields to skip when
 * parsing. It saves the shared config, deletes the caret's line and shows a notification linking
 * to project settings and a guide page. update enables it only when the selection sits directly
 * between two double quotes. For "userId" with userId selected, userId is stored.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IgnoreFieldAction extends BaseAction {

    private static final Logger LOG = Logger.getInstance(IgnoreFieldAction.class);

    public IgnoreFieldAction() {
        super(LocalizationUtil.getMessage("IgnoreField"), LocalizationUtil.getMessage("IgnoreField"), PluginIcons.IGNORED);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }
        // The selection is read before any edit; the line deletion is queued later, so these
        // offsets refer to the unchanged document.
        String selectedText = getSelectedText(e);
        FastRequestCurrentProjectShareConfiguration configuration = ProjectConfigs.loadShareConfig(project);
        List<String> ignoreParseFieldList = configuration.getIgnoreParseFieldList();
        // The list is kept free of repeats, but the config is still saved and the line still
        // deleted when the text was already present.
        if (!ignoreParseFieldList.contains(selectedText)) {
            ignoreParseFieldList.add(selectedText);
        }

        ProjectConfigs.saveShareConfig(project, configuration);
        deleteLine(editor,project);

        NotificationHelper.info(LocalizationUtil.getMessage("IgnoreFieldSuccess"))
                .addAction(ActionManager.getInstance().getAction("fastRequest.projectGlobalParamConfigAction"))
                .addAction(new OpenLinkAction(LocalizationUtil.getMessage("StarDocument"),
                        LocalizationUtil.getApiUrl("/guide/features/parseStrategy.html")))
                .notify(project);

    }


    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }
        int allLen = editor.getDocument().getText().length();
        SelectionModel selectionModel = editor.getSelectionModel();
        int selectionEnd = selectionModel.getSelectionEnd();
        int selectionStart = selectionModel.getSelectionStart();
        // The character just before and just after the selection are read with offsets clamped to
        // the document, so a selection at offset 0 or at the end yields an empty string and
        // disables the action.
        String begin = editor.getDocument().getText(new TextRange(Math.max(selectionStart - 1, 0), selectionStart));
        String end = editor.getDocument().getText(new TextRange(selectionEnd, Math.min(selectionEnd + 1, allLen)));
        boolean enabled = "\"".equals(begin) && "\"".equals(end);
        // Enabled only when the selection is enclosed in double quotes.
        e.getPresentation().setEnabledAndVisible(enabled);
    }


    /**
     * Removes the line holding the caret together with the line break before it, running the edit
     * later on the UI thread inside a write command so it is recorded as an undoable change.
     */
    public static void deleteLine(Editor editor, Project project) {
        // 获取当前编辑器的文档
        Document document = editor.getDocument();

        // 获取当前行号
        int currentLine = editor.getCaretModel().getLogicalPosition().line;

        // 计算要删除行的起始和结束偏移量
        int startOffset = document.getLineStartOffset(currentLine);
        int endOffset = document.getLineEndOffset(currentLine);

        // 删除整行的文本
        ApplicationManager.getApplication().invokeLater(() -> WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument().deleteString(Math.max(startOffset - 1, 0), endOffset)));
    }

    /**
     * 获取用户选中的字符
     */
    private String getSelectedText(@NotNull AnActionEvent e) {
        // Expects an editor to be present; with no selection start equals end and the result is an
        // empty string.
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        SelectionModel selectionModel = editor.getSelectionModel();
        int selectionStart = selectionModel.getSelectionStart();
        int selectionEnd = selectionModel.getSelectionEnd();
        return editor.getDocument().getText(new TextRange(selectionStart, selectionEnd));
    }
}
