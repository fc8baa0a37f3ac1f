package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ui.JBColor;

import java.awt.Color;

/**
 * The plugin's own colours: of the parameter group in use, of a table value whose
 * {{$function}} or {{environment}} variables resolve, and of each param type.
 */
public class ColorUtil {

    /**
     * Background of the row of the parameter group in use.
     */
    public static final Color SELECTED_BACKGROUND = new JBColor(0xCFE2FF, 0x2E436E);
    /**
     * The same colour is used in light and dark themes.
     */
    public static final Color DYNAMIC_VARIABLE_COLOR = new JBColor(0x9876AA, 0x9876AA);
    /**
     * The same colour is used in both themes.
     */
    public static final Color ENV_VARIABLE_COLOR = new JBColor(0x3978ED, 0x3978ED);

    /**
     * The colour of a param type (Number, String, Boolean); the text colour for any other.
     */
    public static Color colorOf(String typeName) {
        // Names are compared case-sensitively with the enum names, e.g. "Number" matches but
        // "number" does not.
        if (FieldKind.ParamValueKind.Number.name().equals(typeName)) {
            // A new JBColor is made on each call, with the light-theme value first and the
            // dark-theme value second.
            return new JBColor(0x1750EB, 0x6897BB);
        } else if (FieldKind.ParamValueKind.String.name().equals(typeName)) {
            return new JBColor(0x067D17, 0x6A8759);
        } else if (FieldKind.ParamValueKind.Boolean.name().equals(typeName)) {
            return new JBColor(0x0033B3, 0xCC7832);
        }
        // Array, unknown and null names follow the theme's text colour.
        return JBColor.foreground();
    }
}
