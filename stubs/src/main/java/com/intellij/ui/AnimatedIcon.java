// Stand-in for the IDE's class com.intellij.ui.AnimatedIcon.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Shows its frames in turn, one every delay milliseconds.
 */
public class AnimatedIcon implements Icon {

    private final int delay;
    private final Icon[] frames;

    public AnimatedIcon(int delay, Icon... frames) {
        this.delay = delay;
        this.frames = frames;
    }

    private Icon currentFrame() {
        return frames[(int) ((System.currentTimeMillis() / Math.max(1, delay)) % frames.length)];
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        currentFrame().paintIcon(c, g, x, y);
        if (c != null) {
            c.repaint(delay);
        }
    }

    @Override
    public int getIconWidth() {
        int width = 0;
        for (Icon frame : frames) {
            width = Math.max(width, frame.getIconWidth());
        }
        return width;
    }

    @Override
    public int getIconHeight() {
        int height = 0;
        for (Icon frame : frames) {
            height = Math.max(height, frame.getIconHeight());
        }
        return height;
    }
}
