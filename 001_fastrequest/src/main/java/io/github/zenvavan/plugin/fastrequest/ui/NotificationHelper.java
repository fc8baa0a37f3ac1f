/*
 * Factory methods that look up a notification group by ID on each call and create, but do not
 * show, a Notification; callers still have to call notify on the result. Two group IDs are used,
 * FastRequest and FastRequestSticky, and methods without a title argument fall back to FastRequest
 * as the title.
 */
package io.github.zenvavan.plugin.fastrequest.ui;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;

public class NotificationHelper {

    /**
     * Information notification in the FastRequest group with a title given by the caller.
     */
    public static Notification notifyInfo(String title, String content) {
        NotificationGroup notificationGroup = NotificationGroupManager.getInstance()
                .getNotificationGroup("FastRequest");
        Notification notification = notificationGroup.createNotification(title, content, NotificationType.INFORMATION);
        return notification;
    }

    /**
     * Like info, but in the FastRequestSticky group.
     */
    public static Notification infoSticky(String content) {
        NotificationGroup notificationGroup = NotificationGroupManager.getInstance()
                .getNotificationGroup("FastRequestSticky");
        Notification notification = notificationGroup.createNotification("FastRequest", content, NotificationType.INFORMATION);
        return notification;
    }

    /**
     * Shortcut for notifyInfo with the fixed title FastRequest.
     */
    public static Notification info(String content) {
        return notifyInfo("FastRequest", content);
    }

    /**
     * WARNING type in the FastRequest group, with the fixed title.
     */
    public static Notification warning(String content) {
        NotificationGroup notificationGroup = NotificationGroupManager.getInstance()
                .getNotificationGroup("FastRequest");
        Notification notification = notificationGroup.createNotification("FastRequest", content, NotificationType.WARNING);
        return notification;
    }

    /**
     * Uses the IDE_UPDATE type with the fixed title in the FastRequest group.
     */
    public static Notification ideUpdate(String content) {
        NotificationGroup notificationGroup = NotificationGroupManager.getInstance()
                .getNotificationGroup("FastRequest");
        Notification notification = notificationGroup.createNotification("FastRequest", content, NotificationType.IDE_UPDATE);
        return notification;
    }

    /**
     * ERROR type in the FastRequest group; errorDefault fills in the title.
     */
    public static Notification error(String title, String content) {
        NotificationGroup notificationGroup = NotificationGroupManager.getInstance()
                .getNotificationGroup("FastRequest");
        Notification notification = notificationGroup.createNotification(title, content, NotificationType.ERROR);
        return notification;
    }

    /**
     * Same as error, but routed to the FastRequestSticky group.
     */
    public static Notification errorSticky(String title, String content) {
        NotificationGroup notificationGroup = NotificationGroupManager.getInstance()
                .getNotificationGroup("FastRequestSticky");
        Notification notification = notificationGroup.createNotification(title, content, NotificationType.ERROR);
        return notification;
    }

    /**
     * Delegates to error with FastRequest as the title.
     */
    public static Notification errorDefault(String content) {
        return error("FastRequest", content);
    }

    /**
     * Overload of errorSticky that uses the fixed title FastRequest instead of a title from the
     * caller.
     */
    public static Notification errorSticky(String content) {
        NotificationGroup notificationGroup = NotificationGroupManager.getInstance()
                .getNotificationGroup("FastRequestSticky");
        Notification notification = notificationGroup.createNotification("FastRequest", content, NotificationType.ERROR);
        return notification;
    }


}
