// Stand-in for the IDE's class com.intellij.notification.NotificationType.
package com.intellij.notification;

public enum NotificationType {
    IDE_UPDATE, INFORMATION, WARNING, ERROR
}
