/*
 * Notification subclass whose only addition is the NotificationFullContent marker interface; the
 * constructor hands group id, title, content and type unchanged to Notification.
 */
package io.github.zenvavan.plugin.fastrequest.ui;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.impl.NotificationFullContent;

import org.jetbrains.annotations.NotNull;

/**
 * Notification that is shown with its full content.
 */
public class BalloonNotification extends Notification implements NotificationFullContent {

    public BalloonNotification(@NotNull String groupId, String title, String content, @NotNull NotificationType type) {
        super(groupId, title, content, type);
    }

}
