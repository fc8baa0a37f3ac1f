// Stand-in for the IDE's class com.intellij.notification.NotificationGroupManager.
package com.intellij.notification;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The notification groups of plugin.xml, by id.
 */
public final class NotificationGroupManager {

    private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

    private final Map<String, NotificationGroup> groups = new LinkedHashMap<>();

    public static NotificationGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Finds only groups given to registerNotificationGroup, keyed by display id.
     */
    public NotificationGroup getNotificationGroup(String groupId) {
        return groups.get(groupId);
    }

    public void registerNotificationGroup(NotificationGroup group) {
        groups.put(group.getDisplayId(), group);
    }
}
