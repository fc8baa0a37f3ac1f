// Stand-in for the IDE's class com.intellij.notification.NotificationGroup.
package com.intellij.notification;

import com.intellij.openapi.ui.MessageType;

/**
 * A kind of notification declared in plugin.xml.
 */
public final class NotificationGroup {

    private final String displayId;

    public NotificationGroup(String displayId) {
        this.displayId = displayId;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Notification createNotification(String title, String content, NotificationType type) {
        return new Notification(displayId, title, content, type);
    }

    public Notification createNotification(String content, NotificationType type) {
        return new Notification(displayId, "", content, type);
    }

    public Notification createNotification(String content, MessageType type) {
        return new Notification(displayId, "", content, type.toNotificationType());
    }
}
