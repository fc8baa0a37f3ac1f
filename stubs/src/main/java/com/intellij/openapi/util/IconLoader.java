// Stand-in for the IDE's class com.intellij.openapi.util.IconLoader.
package com.intellij.openapi.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from the classpath. Images Swing can read (PNG, GIF, JPEG) are drawn; a missing
 * resource or an SVG, which Swing cannot draw, shows as a blank 16x16 icon.
 */
public final class IconLoader {

    private static final int BLANK_SIZE = 16;

    public static Icon getIcon(String path, Class<?> aClass) {
        URL url = aClass.getResource(path);
        if (url != null && !path.endsWith(".svg")) {
            Image image = new ImageIcon(url).getImage();
            return new ImageIcon(image);
        }
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
            }

            @Override
            public int getIconWidth() {
                return BLANK_SIZE;
            }

            @Override
            public int getIconHeight() {
                return BLANK_SIZE;
            }
        };
    }
}
