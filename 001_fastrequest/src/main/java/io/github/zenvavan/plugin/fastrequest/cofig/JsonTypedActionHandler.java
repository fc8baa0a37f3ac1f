/*
 * Schedules completion popups while typing in editors whose user data lists
 * fastRequest.jsonPathAction. Typing '$', or a '{' right after another '{', opens the popup and
 * returns STOP. Any other key, or an editor with no or an empty action list, returns CONTINUE so
 * normal handling goes on.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.collection.CollectionUtil;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JsonTypedActionHandler extends TypedHandlerDelegate {
	@NotNull
	@Override
	public Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
		List<String> actionList = editor.getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
		// Editors without the action list keep default typing behaviour.
		if (CollectionUtil.isEmpty(actionList)) {
			return Result.CONTINUE;
		}
		if (actionList.contains("fastRequest.jsonPathAction")) {
			// The typed brace is checked against the character just before the caret. The offset
			// must exceed 1, so with "a{" and the caret at 2 the popup opens, but with "{" and the
			// caret at 1 it does not.
			if (charTyped == '{') {
				// popup only after a second '{' is typed
				if (editor.getCaretModel().getCurrentCaret().getOffset() > 1 && editor.getDocument().getCharsSequence().charAt(editor.getCaretModel().getCurrentCaret().getOffset() - 1) == '{') {
					AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
					return Result.STOP;
				}
			} else if (charTyped == '$') {
				AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
				return Result.STOP;
			}
		}
		return Result.CONTINUE;
	}
}
