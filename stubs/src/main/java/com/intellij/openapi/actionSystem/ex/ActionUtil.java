// Stand-in for the IDE's class com.intellij.openapi.actionSystem.ex.ActionUtil.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;

import java.util.Objects;

/**
 * Helpers around actions.
 */
public final class ActionUtil {

    /**
     * Gives the action the text, description and icon of the action registered under the id.
     */
    public static void copyFrom(AnAction action, String actionId) {
        // Shortcuts are not copied, unlike the IDE's copyFrom.
        AnAction from = Objects.requireNonNull(ActionManager.getInstance().getAction(actionId), "no action registered with id " + actionId);
        Presentation to = action.getTemplatePresentation();
        to.setText(from.getTemplatePresentation().getText());
        to.setDescription(from.getTemplatePresentation().getDescription());
        to.setIcon(from.getTemplatePresentation().getIcon());
    }
}
