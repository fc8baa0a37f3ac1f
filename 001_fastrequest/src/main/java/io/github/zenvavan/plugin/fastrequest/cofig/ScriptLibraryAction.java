/*
 * Notification button that passes its click to the action registered under the
 * fastRequest.scriptLibraryAction id, so it runs the same action a menu item with that id would.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

class ScriptLibraryAction extends NotificationAction {

    ScriptLibraryAction(String actionName) {
        super(actionName);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        // The action is looked up when the button is clicked, and the notification's event is
        // passed straight through.
        ActionManager.getInstance().getAction("fastRequest.scriptLibraryAction").actionPerformed(e);
    }
}
