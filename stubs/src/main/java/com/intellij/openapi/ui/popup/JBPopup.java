// Stand-in for the IDE's interface com.intellij.openapi.ui.popup.JBPopup.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.awt.RelativePoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window without decorations holding a component, with the title and close button above it and
 * the ad text under it, kept on the screen. Cancelling (or the close button) closes it and tells
 * its listeners. In tests nothing waits for a person: see setTestAnswer.
 */
public class JBPopup {

    private static volatile Consumer<JComponent> testAnswer;

    private final JDialog window = new JDialog((Frame) null);
    private final List<JBPopupListener> listeners = new ArrayList<>();
    private final JComponent content;

    JBPopup(JComponent content, String title, String adText, IconButton cancelButton, Dimension minSize) {
        this.content = content;
        window.setUndecorated(true);
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(title), BorderLayout.CENTER);
        if (cancelButton != null) {
            JButton close = new JButton(cancelButton.getRegular());
            close.setToolTipText(cancelButton.getTooltip());
            close.addActionListener(e -> cancel());
            top.add(close, BorderLayout.EAST);
        }
        window.add(top, BorderLayout.NORTH);
        window.add(content, BorderLayout.CENTER);
        if (adText != null) {
            window.add(new JLabel(adText), BorderLayout.SOUTH);
        }
        if (minSize != null) {
            window.setMinimumSize(minSize);
        }
        window.pack();
    }

    public void addListener(JBPopupListener listener) {
        listeners.add(listener);
    }

    /**
     * Instead of showing a popup, the popups shown from now on (until null is set) hand their
     * content to the answer, which acts in it as a person would.
     */
    public static void setTestAnswer(Consumer<JComponent> answer) {
        testAnswer = answer;
    }

    /**
     * Shows the popup at the point, moved back onto the screen where it would leave it, as the
     * IDE's popups are.
     */
    public void show(RelativePoint point) {
        Rectangle screen = window.getGraphicsConfiguration().getBounds();
        Point at = point.getScreenPoint();
        window.setLocation(Math.max(screen.x, Math.min(at.x, screen.x + screen.width - window.getWidth())),
                Math.max(screen.y, Math.min(at.y, screen.y + screen.height - window.getHeight())));
        show();
    }

    /**
     * The host's editors and data contexts have no place on the screen: the popup shows where the
     * window system puts it.
     */
    public void showInBestPositionFor(Editor editor) {
        show();
    }

    public void showInBestPositionFor(DataContext dataContext) {
        show();
    }

    public void showCenteredInCurrentWindow(Project project) {
        window.setLocationRelativeTo(null);
        show();
    }

    private void show() {
        Consumer<JComponent> answer = testAnswer;
        if (answer != null) {
            answer.accept(content);
        } else {
            window.setVisible(true);
        }
    }

    /**
     * Each call disposes again and notifies the listeners again, unlike the IDE, where cancelling
     * a closed popup does nothing.
     */
    public void cancel() {
        window.dispose();
        LightweightWindowEvent event = new LightweightWindowEvent(this);
        listeners.forEach(listener -> listener.onClosed(event));
    }
}
