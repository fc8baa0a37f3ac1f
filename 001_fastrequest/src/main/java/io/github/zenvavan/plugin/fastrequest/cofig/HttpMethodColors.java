package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ui.JBColor;

/**
 * The colour of each HTTP method's label, for light and dark themes.
 */
public class HttpMethodColors {
    /**
     * JBColor takes the light-theme RGB first and the dark-theme RGB second. Each dark variant is
     * a lighter tint of the same hue, so labels stay readable on dark backgrounds.
     */
    public static final JBColor GET_COLOR = new JBColor(0x2E7D32, 0x81C784);
    public static final JBColor POST_COLOR = new JBColor(0xEF6C00, 0xFFB74D);
    public static final JBColor PUT_COLOR = new JBColor(0x1565C0, 0x64B5F6);
    public static final JBColor DELETE_COLOR = new JBColor(0xC62828, 0xE57373);
    public static final JBColor PATCH_COLOR = new JBColor(0x6A1B9A, 0xBA68C8);
}
