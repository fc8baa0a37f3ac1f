/*
 * Inserts a function name, picked in FunctionPickerDialog, into the JSON parameter editor. The
 * name replaces the current selection, or goes in at the caret when nothing is selected. It is
 * wrapped in double quotes unless the selection already sits between a pair of quotes.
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

import org.jetbrains.annotations.NotNull;

public class FunctionVariableAction extends BaseAction {
  public FunctionVariableAction() {
    super("Function", "Function", PluginIcons.FUNCTION);
  }

  @Override
  public void performAction(@NotNull AnActionEvent e) {

    Project project = e.getProject();
    if (project == null) {
      return;
    }

    FunctionPickerDialog dialog = new FunctionPickerDialog(project);
    if (dialog.showAndGet()) {

      String value = dialog.getSelectedFunctionName();

      if (value != null) {

        // The editor is read only after the dialog closes with a chosen name. The replacement then
        // uses the selection offsets as they are at that moment.
        Editor editor = e.getData(CommonDataKeys.EDITOR);

        if (editor == null) {
          return;
        }

        SelectionModel selectionModel = editor.getSelectionModel();
        int selectionStart = selectionModel.getSelectionStart();
        int selectionEnd = selectionModel.getSelectionEnd();

        Document document = editor.getDocument();

        String wrap = getFinalWrap(selectionStart, document, selectionEnd);

        WriteCommandAction.runWriteCommandAction(
            project, () -> document.replaceString(selectionStart, selectionEnd, wrap + value + wrap));
      }
    }
  }

  @NotNull
  private static String getFinalWrap(int selectionStart, Document document, int selectionEnd) {
    String wrap =
        "\"";
    try {

      if (selectionStart > 0) {

        String preChar =
            document.getText(
                new TextRange(selectionStart - 1, selectionStart));

        String endChart =
            document.getText(new TextRange(selectionEnd, selectionEnd + 1));

        if (wrap.equals(preChar) && wrap.equals(endChart)) {
          wrap = "";
        }
      }

    } catch (Exception ignored) {
    }
    return wrap;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {

    Presentation presentation = e.getPresentation();

    // Recomputed on every update, since the toolbar reuses the same presentation. The action stays
    // enabled but is shown only in the JSON parameter editor.

    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (editor == null || e.getProject() == null) {
      presentation.setEnabled(false);
      return;
    }

    String key =
        editor.getUserData(
            Constant.KEY_FASTREQUEST_EDITOR_KEY);

    presentation.setVisible(Constant.EDITOR_KEY_JSON_PARAM_EDITOR.equals(key));

    presentation.setEnabled(true);
  }
}
