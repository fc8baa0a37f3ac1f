// Stand-in for the IDE's class com.intellij.notification.NotificationGroup.
package com.intellij.notification;

/**
 * A kind of notification declared in plugin.xml; its display type says how long it stays.
 */
public final class NotificationGroup {

    private final String displayId;
    private final String displayType;

    public NotificationGroup(String displayId, String displayType) {
        this.displayId = displayId;
        this.displayType = displayType;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getDisplayType() {
        return displayType;
    }

    public Notification createNotification(String title, String content, NotificationType type) {
        return new Notification(displayId, title, content, type);
    }
}
