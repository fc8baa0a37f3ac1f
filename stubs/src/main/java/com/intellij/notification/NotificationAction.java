// Stand-in for the IDE's class com.intellij.notification.NotificationAction.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * A link in a notification; clicking it runs the action with the notification.
 */
public abstract class NotificationAction extends AnAction {

    private Notification notification;

    public NotificationAction(String text) {
        super(text);
    }

    /**
     * The notification that shows the link, set when the link is added.
     */
    void setNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        // The IDE reads it from the event instead.
        actionPerformed(e, notification);
    }

    public abstract void actionPerformed(AnActionEvent e, Notification notification);
}
