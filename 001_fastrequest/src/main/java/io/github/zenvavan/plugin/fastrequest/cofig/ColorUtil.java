package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ui.JBColor;

import java.awt.Color;

/**
 * The plugin's own colours.
 */
public class ColorUtil {

    /**
     * Background of the row of the parameter group in use.
     */
    public static final Color SELECTED_BACKGROUND = new JBColor(0xCFE2FF, 0x2E436E);
}
