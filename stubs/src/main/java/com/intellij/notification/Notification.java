// Stand-in for the IDE's class com.intellij.notification.Notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A message for the user with optional actions. notify() shows it: this host prints it on the
 * standard output, keeps it in the list of shown notifications and, where there is a display,
 * shows it as the IDE's balloon, in a small window of its own at the bottom right of the screen:
 * its title, its text and a button for each action, which runs the action with the notification
 * and the project in its context. The balloon closes with its project, with its close button or
 * hideBalloon(), and after ten seconds unless its group's balloons are sticky.
 */
public class Notification {

    private static final List<Notification> SHOWN = new ArrayList<>();
    private static final List<Window> BALLOONS = new ArrayList<>();

    private final String groupId;
    private final String title;
    private final String content;
    private final NotificationType type;
    private final List<AnAction> actions = new ArrayList<>();
    private Icon icon;
    private JDialog balloon;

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
        // An action id that resolved to nothing gets no button.
        if (action == null) {
            return this;
        }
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
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> showBalloon(project));
        }
    }

    private void showBalloon(Project project) {
        if (project != null && project.isDisposed()) {
            return;
        }
        balloon = new JDialog((Frame) null, title);
        JDialog window = balloon;
        window.setUndecorated(true);
        window.setFocusableWindowState(false);
        JPanel top = new JPanel(new BorderLayout());
        JLabel heading = new JLabel(title);
        heading.setFont(heading.getFont().deriveFont(Font.BOLD));
        top.add(heading, BorderLayout.CENTER);
        JButton close = new JButton("\u00d7");
        close.setToolTipText("Close");
        close.addActionListener(e -> window.dispose());
        top.add(close, BorderLayout.EAST);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (AnAction action : actions) {
            JButton button = new JButton(action.getTemplatePresentation().getText());
            // Only the project is in this context. A NotificationAction gets its notification from
            // addAction, where the IDE reads it from the context.
            button.addActionListener(e -> action.actionPerformed(AnActionEvent.createFromDataContext("Notification",
                    action.getTemplatePresentation().clone(), dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null)));
            buttons.add(button);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(6, 8, 6, 8)));
        panel.add(top, BorderLayout.NORTH);
        panel.add(new JLabel("<html><body style='width: 300px'>" + content + "</body></html>"), BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        window.add(panel);
        window.pack();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int bottom = BALLOONS.stream().mapToInt(Window::getY).min().orElse(screen.y + screen.height);
        window.setLocation(screen.x + screen.width - window.getWidth() - 8, Math.max(screen.y, bottom - window.getHeight() - 8));
        BALLOONS.add(window);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                BALLOONS.remove(window);
            }
        });
        if (project != null) {
            Disposer.register(project, window::dispose);
        }
        NotificationGroup group = NotificationGroupManager.getInstance().getNotificationGroup(groupId);
        // An unregistered group id fades like a plain balloon. NONE and TOOL_WINDOW groups get a
        // balloon too, which the IDE does not show for them.
        if (group == null || group.getDisplayType() != NotificationDisplayType.STICKY_BALLOON) {
            Timer fade = new Timer(10_000, e -> window.dispose());
            fade.setRepeats(false);
            fade.start();
        }
        window.setVisible(true);
    }

    /**
     * Hides its balloon.
     */
    public void hideBalloon() {
        SwingUtilities.invokeLater(() -> {
            if (balloon != null) {
                balloon.dispose();
            }
        });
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
