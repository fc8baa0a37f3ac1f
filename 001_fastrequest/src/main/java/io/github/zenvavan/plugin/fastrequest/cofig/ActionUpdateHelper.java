/*
 * Mirrors the plugin's RequestToggleAction state onto an action's presentation during update,
 * enabling or disabling it and returning the same value so callers can branch on it.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class ActionUpdateHelper {

	public static boolean isEnabled(@NotNull AnActionEvent e){
		// The toggle is looked up by the id StringDecoder returns for
		// EncryptedStringTable.toggleActionId(), and the cast requires that the registered action
		// is a RequestToggleAction.
		RequestToggleAction actionToggle = (RequestToggleAction) ActionManager.getInstance()
				.getAction(StringDecoder.decode(EncryptedStringTable.toggleActionId()));
		e.getPresentation().setEnabled(actionToggle.isEnabled());
		return actionToggle.isEnabled();
	}

	public static boolean isEnabledWhen(@NotNull AnActionEvent e,Boolean flag){
		RequestToggleAction actionToggle = (RequestToggleAction) ActionManager.getInstance()
				.getAction(StringDecoder.decode(EncryptedStringTable.toggleActionId()));
		// Enabled only when both the toggle and the caller's flag are true; a null flag fails on
		// unboxing.
		e.getPresentation().setEnabled(actionToggle.isEnabled() && flag);
		return actionToggle.isEnabled() && flag;
	}
}
