// Stand-in for the IDE's class com.intellij.util.ui.JBUI.
package com.intellij.util.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JBUI {

    public static final class Borders {

        public static Border emptyLeft(int offset) {
            return BorderFactory.createEmptyBorder(0, offset, 0, 0);
        }
    }
}
