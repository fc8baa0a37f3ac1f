// Stand-in for the IDE's interface com.intellij.openapi.ui.popup.JBPopup.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A window without decorations holding a component, with the title and close button above it and
 * the ad text under it. Cancelling (or the close button) closes it and tells its listeners.
 */
public class JBPopup {

    private final JDialog window = new JDialog((Frame) null);
    private final List<JBPopupListener> listeners = new ArrayList<>();

    JBPopup(JComponent content, String title, String adText, IconButton cancelButton, Dimension minSize) {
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

    public void show(RelativePoint point) {
        window.setLocation(point.getScreenPoint());
        window.setVisible(true);
    }

    public void cancel() {
        window.dispose();
        LightweightWindowEvent event = new LightweightWindowEvent(this);
        listeners.forEach(listener -> listener.onClosed(event));
    }
}
