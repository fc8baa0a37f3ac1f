// Stand-in for the IDE's class com.intellij.ui.JBColor.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * A colour with a light and a dark variant; this host always uses the light one.
 */
public class JBColor extends Color {

    public JBColor(int rgb, int darkRgb) {
        super(rgb);
    }

    public JBColor(Color regular, Color dark) {
        super(regular.getRGB(), true);
    }

    /**
     * The colour of text.
     */
    public static Color foreground() {
        return UIManager.getColor("Label.foreground");
    }
}
