/*
 * Lets the user pick an environment variable in a dialog and writes it into the selected text of a
 * plugin editor as a {{type}} placeholder. update shows the action only in editors tagged as the
 * JSON parameter editor. performAction runs only when the editor also carries the main tool window
 * callback, which supplies the active environment name for the dialog. getFinalWrap decides
 * whether the placeholder gets its own double quotes, and the replacement runs inside a write
 * command so it can be undone.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;

import org.jetbrains.annotations.NotNull;

public class EnvironmentVariableAction extends BaseAction {

    public EnvironmentVariableAction() {
        super(LocalizationUtil.getMessage("EnvironmentVariables"), LocalizationUtil.getMessage("EnvironmentVariables"), PluginIcons.ENVIRONMENT);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project proj = e.getProject();
        if (proj == null) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        // An editor without the main tool window callback is not one of the plugin's request
        // editors, and getActiveEnvName reads the active environment from that callback.
        if (editor != null && editor.getUserData(Constant.KEY_MAIN_TOOLWINDOW) == null) {
            return;
        }
        EnvironmentVariableUseDialog dialog = new EnvironmentVariableUseDialog(proj, getActiveEnvName(editor));
        if(dialog.showAndGet()){
            DataMapping mapping = dialog.getSelectedMapping();
            if(null != mapping){

                if(null == editor){
                    return;
                }

                SelectionModel selectionModel = editor.getSelectionModel();
                int selectionEnd = selectionModel.getSelectionEnd();
               int selectionStart = selectionModel.getSelectionStart();

                Document document = editor.getDocument();

                // Offsets are read before the write command; with no selection, start equals end
                // at the caret, so the placeholder is inserted there.
                String wrap = getFinalWrap(selectionStart, document, selectionEnd);

                WriteCommandAction.runWriteCommandAction(proj, () -> {
                    document.replaceString(selectionStart, selectionEnd, wrap + "{{" + mapping.getType() + "}}" + wrap);
                });
            }
        }
    }

    @NotNull
    private static String getFinalWrap(int selectionStart, Document document, int selectionEnd) {
        String wrap = "\"";
        if(selectionStart > 0){
            try{
                String previousChar = document.getText(new TextRange(selectionStart - 1, selectionStart));
                String nexChar = document.getText(new TextRange(selectionEnd, selectionEnd + 1));
                if(wrap.equals(previousChar) && wrap.equals(nexChar)){
                    wrap = "";
                }
            }catch (Exception exception){
                //ignore
            }
        }
        return wrap;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        @NotNull Presentation presentation = e.getPresentation();
        // Recomputed on every update, since the toolbar reuses the same presentation.
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            presentation.setEnabled(false);
            return;
        }

        Project proj = e.getProject();
        if (proj == null) {
            presentation.setEnabled(false);
            return;
        }
        String userData = editor.getUserData(Constant.KEY_FASTREQUEST_EDITOR_KEY);
        // Only the JSON parameter editor shows the action; every other editor keeps it hidden.
        presentation.setVisible(Constant.EDITOR_KEY_JSON_PARAM_EDITOR.equals(userData));
        presentation.setEnabled(true);
    }

    private String getActiveEnvName(Editor editor) {
        DocGenerator mainToolWindowCallback = editor.getUserData(Constant.KEY_MAIN_TOOLWINDOW);
        return mainToolWindowCallback.getActiveEnv();
    }
}
