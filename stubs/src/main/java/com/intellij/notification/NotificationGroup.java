// Stand-in for the IDE's class com.intellij.notification.NotificationGroup.
package com.intellij.notification;

import com.intellij.openapi.ui.MessageType;

/**
 * A kind of notification declared in plugin.xml, with how its notifications show.
 */
public final class NotificationGroup {

    private final String displayId;
    private final NotificationDisplayType displayType;

    public NotificationGroup(String displayId, NotificationDisplayType displayType) {
        this.displayId = displayId;
        this.displayType = displayType;
    }

    public String getDisplayId() {
        return displayId;
    }

    public NotificationDisplayType getDisplayType() {
        return displayType;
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
