// Stand-in for the IDE's class com.intellij.ui.speedSearch.SpeedSearchUtil.
package com.intellij.ui.speedSearch;

import javax.swing.JComponent;

/**
 * Marks the characters a speed search matched; the host has no speed search, so nothing is marked.
 */
public final class SpeedSearchUtil {

    public static void applySpeedSearchHighlighting(JComponent speedSearchEnabledComponent, JComponent coloredComponent,
                                                    boolean mainTextOnly, boolean selected) {
    }
}
