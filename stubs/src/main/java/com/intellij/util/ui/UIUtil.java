// Stand-in for the IDE's class com.intellij.util.ui.UIUtil.
package com.intellij.util.ui;

import java.awt.Color;

public final class UIUtil {

    /**
     * The muted colour of help texts under fields.
     */
    public static Color getContextHelpForeground() {
        // Fixed grey here; the IDE's follows the current theme.
        return Color.GRAY;
    }
}
