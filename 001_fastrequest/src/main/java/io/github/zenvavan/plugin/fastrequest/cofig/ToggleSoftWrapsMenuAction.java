/*
 * Soft-wrap toggle for the main editor place, shown only in editors that carry the plugin's
 * KEY_FASTREQUEST user data. update sets the icon and the local soft-wrap gutter label there, and
 * hides and disables the action elsewhere.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.icons.AllIcons;
import com.intellij.idea.ActionsBundle;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actions.AbstractToggleUseSoftWrapsAction;
import com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import org.jetbrains.annotations.NotNull;

public class ToggleSoftWrapsMenuAction extends AbstractToggleUseSoftWrapsAction {
  public ToggleSoftWrapsMenuAction() {
    super(SoftWrapAppliancePlaces.MAIN_EDITOR, false);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    final Editor editor = e.getData(CommonDataKeys.EDITOR);
    // With no editor the presentation is left as it was.
    if (editor == null) return;
    Integer fastrequest = editor.getUserData(Constant.KEY_FASTREQUEST);
    e.getPresentation().setIcon(AllIcons.Actions.ToggleSoftWrap);
    if(fastrequest != null){
      e.getPresentation().setText(ActionsBundle.messagePointer("action.EditorGutterToggleLocalSoftWraps.gutterText"));
      e.getPresentation().setEnabledAndVisible(true);
    }else{
      e.getPresentation().setEnabledAndVisible(false);
    }
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Update runs on a background thread, which this update allows because it only reads editor
    // user data and sets the presentation.
    return ActionUpdateThread.BGT;
  }
}
