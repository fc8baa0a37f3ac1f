package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * Tells the base actions whether an event may run: only when the action's own update() left it
 * enabled in the event's presentation.
 */
public class ActionEnabledChecker {

    /**
     * Reads only the presentation, so it must run after update() has set it.
     */
    public static boolean isEnabled(AnActionEvent e) {
        return e.getPresentation().isEnabled();
    }
}
