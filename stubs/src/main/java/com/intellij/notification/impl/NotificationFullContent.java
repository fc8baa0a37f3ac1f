// Stand-in for the IDE's class com.intellij.notification.impl.NotificationFullContent.
package com.intellij.notification.impl;

/**
 * Marks a notification whose content is shown whole, not cut.
 */
public interface NotificationFullContent {
}
