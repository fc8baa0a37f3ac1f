// Stand-in for the IDE's class com.intellij.notification.Notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A message for the user with optional actions. notify() shows it: this host prints it on the
 * standard output and keeps it in the list of shown notifications.
 */
public class Notification {

    private static final List<Notification> SHOWN = new ArrayList<>();

    private final String groupId;
    private final String title;
    private final String content;
    private final NotificationType type;
    private final List<AnAction> actions = new ArrayList<>();
    private Icon icon;

    public Notification(String groupId, String title, String content, NotificationType type) {
        this.groupId = groupId;
        this.title = title;
        this.content = content;
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public NotificationType getType() {
        return type;
    }

    public Notification setIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public Notification addAction(AnAction action) {
        if (action instanceof NotificationAction) {
            ((NotificationAction) action).setNotification(this);
        }
        actions.add(action);
        return this;
    }

    public List<AnAction> getActions() {
        return actions;
    }

    public void notify(Project project) {
        synchronized (SHOWN) {
            SHOWN.add(this);
        }
        System.out.println("[" + type + "] " + title + ": " + content);
    }

    /**
     * Hides its balloon: the host shows none, so nothing changes.
     */
    public void hideBalloon() {
    }

    /**
     * The notifications shown so far, oldest first.
     */
    public static List<Notification> getShown() {
        synchronized (SHOWN) {
            return new ArrayList<>(SHOWN);
        }
    }
}
