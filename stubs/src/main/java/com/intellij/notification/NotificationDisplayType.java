// Stand-in for the IDE's enum com.intellij.notification.NotificationDisplayType.
package com.intellij.notification;

/**
 * How a notification group's notifications show: a balloon that hides after a while, one that
 * stays until closed, or none.
 */
public enum NotificationDisplayType {
    NONE, BALLOON, STICKY_BALLOON, TOOL_WINDOW
}
