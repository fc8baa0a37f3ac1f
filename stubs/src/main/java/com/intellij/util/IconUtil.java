// Stand-in for the IDE's class com.intellij.util.IconUtil.
package com.intellij.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public final class IconUtil {

    /**
     * The icon drawn scale times its size.
     */
    public static Icon scale(Icon source, Component ancestor, float scale) {
        // The ancestor argument is ignored in this stub, while the IDE's IconUtil takes the scale
        // context from that component.
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.translate(x, y);
                g2.scale(scale, scale);
                source.paintIcon(c, g2, 0, 0);
                g2.dispose();
            }

            @Override
            public int getIconWidth() {
                return Math.round(source.getIconWidth() * scale);
            }

            @Override
            public int getIconHeight() {
                return Math.round(source.getIconHeight() * scale);
            }
        };
    }
}
