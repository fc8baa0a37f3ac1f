// Stand-in for the IDE's class com.intellij.util.ui.JBUI.
package com.intellij.util.ui;

import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JBUI {

    /**
     * The values are used as given in this stub, while the IDE's JBUI.insets scales each of them
     * by the UI scale factor.
     */
    public static Insets insets(int top, int left, int bottom, int right) {
        return new Insets(top, left, bottom, right);
    }

    public static final class Panels {

        public static BorderLayoutPanel simplePanel() {
            return new BorderLayoutPanel();
        }

        public static BorderLayoutPanel simplePanel(Component center) {
            BorderLayoutPanel panel = new BorderLayoutPanel();
            panel.add(center, BorderLayout.CENTER);
            return panel;
        }
    }

    public static final class Borders {

        /**
         * Borders in this stub are not scaled, while the IDE's JBUI.Borders scale each offset by
         * the UI scale factor.
         */
        public static Border empty(int offset) {
            return BorderFactory.createEmptyBorder(offset, offset, offset, offset);
        }

        public static Border emptyBottom(int offset) {
            return BorderFactory.createEmptyBorder(0, 0, offset, 0);
        }

        public static Border emptyLeft(int offset) {
            return BorderFactory.createEmptyBorder(0, offset, 0, 0);
        }
    }
}
