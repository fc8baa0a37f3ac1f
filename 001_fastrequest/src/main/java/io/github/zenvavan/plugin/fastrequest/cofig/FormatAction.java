/*
 * Reformats the current editor's text with the project's code style. The button is shown only in
 * editors that carry the KEY_FASTREQUEST user data and whose file name starts with "Dummy.".
 * update decides whether the button appears, and performAction does the reformat.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FormatAction extends BaseAction {
  public FormatAction() {
    super("Format", "Format", AllIcons.Diff.MagicResolve);
  }

  @Override
  public void performAction(@NotNull AnActionEvent e) {

    Project project = e.getProject();
    if (project == null) {
      return;
    }

    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (editor == null) {
      return;
    }

    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
    if (file == null) {
      return;
    }

    // Blank documents are skipped, so no write command or undo step is created for them. The
    // reformat runs inside a write command because it changes the PSI file and its document.
    if (StringUtils.isNotBlank(editor.getDocument().getText())) {
      WriteCommandAction.runWriteCommandAction(
          project, () -> CodeStyleManager.getInstance(project).reformat(file));
    }
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Presentation presentation = e.getPresentation();

    Editor editor = e.getData(CommonDataKeys.EDITOR);
    if (editor == null || e.getProject() == null) {
      presentation.setEnabledAndVisible(false);
      return;
    }

    // Only the presence of the user-data value matters, not the number it holds. The prefix check
    // is case-sensitive, so "Dummy.json" passes and "dummy.json" does not.
    Integer key = editor.getUserData(Constant.KEY_FASTREQUEST);
    VirtualFile virtualFile =
        FileDocumentManager.getInstance().getFile(editor.getDocument());

    e.getPresentation()
        .setEnabledAndVisible(key != null && virtualFile != null && virtualFile.getName().startsWith("Dummy."));
  }
}
