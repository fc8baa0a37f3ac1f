// Stand-in for the IDE's class com.intellij.openapi.ui.MessageType.
package com.intellij.openapi.ui;

import com.intellij.notification.NotificationType;

/**
 * The kind of a message: information, warning or error.
 */
public final class MessageType {

    public static final MessageType INFO = new MessageType(NotificationType.INFORMATION);
    public static final MessageType WARNING = new MessageType(NotificationType.WARNING);
    public static final MessageType ERROR = new MessageType(NotificationType.ERROR);

    private final NotificationType notificationType;

    private MessageType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public NotificationType toNotificationType() {
        return notificationType;
    }
}
