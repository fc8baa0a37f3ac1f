// Stand-in for the IDE's class com.intellij.ui.IdeBorderFactory.
package com.intellij.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class IdeBorderFactory {

    /**
     * The borders the IDE's form designer writes: Swing titled borders.
     */
    public static class PlainSmallWithIndent {

        public static TitledBorder createTitledBorder(Border border, String title, int titleJustification, int titlePosition, Font titleFont, Color titleColor) {
            return BorderFactory.createTitledBorder(border, title, titleJustification, titlePosition, titleFont, titleColor);
        }
    }
}
