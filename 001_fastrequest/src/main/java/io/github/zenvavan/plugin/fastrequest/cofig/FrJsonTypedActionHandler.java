/*
 * Decides, for each typed character, whether the editor should open code completion. This only
 * happens in editors whose user data lists the json path action. There, a brace typed right after
 * a brace, or a dollar sign, schedules the popup and stops further handling; anything else
 * continues normally.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.collection.CollectionUtil;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * json模式，输入{{和$ 自动弹出上下文补全列表
 */
public class FrJsonTypedActionHandler extends TypedHandlerDelegate {
	@NotNull
	@Override
	public TypedHandlerDelegate.Result checkAutoPopup(char c, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
		// Editors with no action list, or an empty one, under this key get default handling.
		List list = (List) editor.getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
		if (CollectionUtil.isEmpty(list)) {
			return Result.CONTINUE;
		}
		if (list.contains("fastRequest.jsonPathAction")) {
			if (c == '{') {
				Caret currentCaret = editor.getCaretModel().getCurrentCaret();
				int offset = currentCaret.getOffset();
				// The check looks at the character before the caret, so the popup needs a brace
				// pair; offset 0 is skipped because no such character exists.
				if (offset > 0) {
					char CharAtHalfCursor = editor.getDocument().getCharsSequence().charAt(offset - 1);
					if (CharAtHalfCursor == '{') {
						AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
						return Result.STOP;
					}
				}
			} else if (c == '$') {
				AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
				return Result.STOP;
			}
		}
		return Result.CONTINUE;
	}
}
