/*
 * Builds the plugin's logo icons from SVG resources stored under
 * /icon/logo/animate/#<hex>/<size>/. Each icon is either a single static.svg or an eight-frame
 * animation. getIcon chooses between the two: animated requests are answered from a
 * size-then-colour lookup that is filled once when RfrAnimatedIcon is initialised, while static
 * requests call IconLoader on every call. The animated icons also report a scale relative to a
 * toolbar icon size taken from the Swing UI defaults, and can produce rescaled copies. IconColor
 * lists the same hex strings that the prebuilt animated icons use.
 */
package io.github.zenvavan.plugin.fastrequest.ui;

import com.google.common.collect.Lists;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.ScalableIcon;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.IconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

public class IconFactory {

    /**
     * The colours the plugin's icons come in (those of RfrAnimatedIcon), by hex code.
     */
    public enum IconColor {
        /**
         * Codes are lowercase and carry no leading '#', because the path builders add it. They
         * match the colour strings of the RfrAnimatedIcon constants, so getHex() can be passed
         * directly as the color argument of getIcon or loadStaticIcon.
         */
        ORANGE("f97d1c"), YELLOW("fecc11"), AMBER("f1ca17"), MINT("21d789"), GREEN("59a869"), DARK_GREEN("499c54"), BLUE("3978ed"),
        CYAN("10aec2"), MAGENTA("dd1265"), RED("fe2857"), PINK("ef82a0"), GRAY("818181"), LIGHT_GRAY("bfbfbf");

        /**
         * Holds every constant in declaration order, ORANGE first and LIGHT_GRAY last, as a list
         * that List.of makes unmodifiable.
         */
        public static final List<IconColor> COLORS = List.of(values());

        private final String hex;

        IconColor(String hex) {
            this.hex = hex;
        }

        public String getHex() {
            return hex;
        }
    }

    /**
     * The resource path is assembled from its parts, e.g. color "3978ed" and size 12 give
     * "/icon/logo/animate/#3978ed/12/static.svg". It is resolved relative to IconFactory, and
     * neither argument is checked against the known colours or sizes.
     */
    public static Icon loadStaticIcon(String color, int size) {
        StringBuilder path = new StringBuilder();
        path.append("/icon/logo/animate/");
        path.append("#" + color);
        path.append("/" + size);
        path.append("/static.svg");
        return IconLoader.getIcon(path.toString(), IconFactory.class);
    }

    /**
     * The animated branch only covers sizes 12, 13 and 20 and the thirteen hex strings. Any other
     * size makes the first lookup return null, so the chained get throws NullPointerException. An
     * unknown colour with a known size returns null.
     */
    public static Icon getIcon(String color, int size, boolean animated) {
        if (animated) {
            return RfrAnimatedIcon.ICONS_BY_SIZE.get(size).get(color);
        }
        return loadStaticIcon(color, size);
    }


    /**
     * 动画Icon
     */
    public static class RfrAnimatedIcon extends AnimatedIcon implements ScalableIcon {

        /**
         * Delay in milliseconds that AnimatedIcon waits between frames, so the eight frames give a
         * cycle of 8 × 150 = 1200 ms.
         */
        public static final int FRAME_DELAY = 150;

        private final String color;

        private final int size;

        public RfrAnimatedIcon(String color, int size) {
            // The frames have to be loaded inside the super call through a static helper, since
            // super must come first and instance fields are not yet set at that point.
            super(FRAME_DELAY, RfrAnimatedIcon.loadFrames(color, size).toArray(new Icon[0]));
            this.color = color;
            this.size = size;
        }

        public String getColor() {
            return color;
        }

        /**
         * Always yields exactly eight frames, numbered 1 to 8, in animation order. For example,
         * color "fe2857", size 20 and i = 3 load "/icon/logo/animate/#fe2857/20/3.svg".
         */
        private static List<Icon> loadFrames(String color, int size) {
            List<Icon> frames = new ArrayList<>();
            for (int i = 1; i <= 8; i++) {
                StringBuilder path = new StringBuilder();
                path.append("/icon/logo/animate/");
                path.append("#" + color);
                path.append("/" + size);
                path.append("/" + i);
                path.append(".svg");
                Icon icon = IconLoader.getIcon(path.toString(), RfrAnimatedIcon.class);
                frames.add(icon);
            }
            return frames;
        }

        /**
         * Each constant loads its eight frames during class initialisation, giving 39 icons: 13
         * colours at each of 3 sizes. Static initialisers run in textual order, so these must stay
         * above ICONS_12 and ICONS_BY_SIZE. If they were moved below, those collections would be
         * filled with nulls.
         */
        public static final RfrAnimatedIcon ORANGE_12 = new RfrAnimatedIcon("f97d1c", 12);
        public static final RfrAnimatedIcon YELLOW_12 = new RfrAnimatedIcon("fecc11", 12);
        public static final RfrAnimatedIcon AMBER_12 = new RfrAnimatedIcon("f1ca17", 12);
        public static final RfrAnimatedIcon MINT_12 = new RfrAnimatedIcon("21d789", 12);
        public static final RfrAnimatedIcon GREEN_12 = new RfrAnimatedIcon("59a869", 12);
        public static final RfrAnimatedIcon DARK_GREEN_12 = new RfrAnimatedIcon("499c54", 12);
        public static final RfrAnimatedIcon BLUE_12 = new RfrAnimatedIcon("3978ed", 12);
        public static final RfrAnimatedIcon CYAN_12 = new RfrAnimatedIcon("10aec2", 12);
        public static final RfrAnimatedIcon MAGENTA_12 = new RfrAnimatedIcon("dd1265", 12);
        public static final RfrAnimatedIcon RED_12 = new RfrAnimatedIcon("fe2857", 12);
        public static final RfrAnimatedIcon PINK_12 = new RfrAnimatedIcon("ef82a0", 12);
        public static final RfrAnimatedIcon GRAY_12 = new RfrAnimatedIcon("818181", 12);
        public static final RfrAnimatedIcon LIGHT_GRAY_12 = new RfrAnimatedIcon("bfbfbf", 12);

        public static final RfrAnimatedIcon ORANGE_13 = new RfrAnimatedIcon("f97d1c", 13);
        public static final RfrAnimatedIcon YELLOW_13 = new RfrAnimatedIcon("fecc11", 13);
        public static final RfrAnimatedIcon AMBER_13 = new RfrAnimatedIcon("f1ca17", 13);
        public static final RfrAnimatedIcon MINT_13 = new RfrAnimatedIcon("21d789", 13);
        public static final RfrAnimatedIcon GREEN_13 = new RfrAnimatedIcon("59a869", 13);
        public static final RfrAnimatedIcon DARK_GREEN_13 = new RfrAnimatedIcon("499c54", 13);
        public static final RfrAnimatedIcon BLUE_13 = new RfrAnimatedIcon("3978ed", 13);
        public static final RfrAnimatedIcon CYAN_13 = new RfrAnimatedIcon("10aec2", 13);
        public static final RfrAnimatedIcon MAGENTA_13 = new RfrAnimatedIcon("dd1265", 13);
        public static final RfrAnimatedIcon RED_13 = new RfrAnimatedIcon("fe2857", 13);
        public static final RfrAnimatedIcon PINK_13 = new RfrAnimatedIcon("ef82a0", 13);
        public static final RfrAnimatedIcon GRAY_13 = new RfrAnimatedIcon("818181", 13);
        public static final RfrAnimatedIcon LIGHT_GRAY_13 = new RfrAnimatedIcon("bfbfbf", 13);

        public static final RfrAnimatedIcon ORANGE_20 = new RfrAnimatedIcon("f97d1c", 20);
        public static final RfrAnimatedIcon YELLOW_20 = new RfrAnimatedIcon("fecc11", 20);
        public static final RfrAnimatedIcon AMBER_20 = new RfrAnimatedIcon("f1ca17", 20);
        public static final RfrAnimatedIcon MINT_20 = new RfrAnimatedIcon("21d789", 20);
        public static final RfrAnimatedIcon GREEN_20 = new RfrAnimatedIcon("59a869", 20);
        public static final RfrAnimatedIcon DARK_GREEN_20 = new RfrAnimatedIcon("499c54", 20);
        public static final RfrAnimatedIcon BLUE_20 = new RfrAnimatedIcon("3978ed", 20);
        public static final RfrAnimatedIcon CYAN_20 = new RfrAnimatedIcon("10aec2", 20);
        public static final RfrAnimatedIcon MAGENTA_20 = new RfrAnimatedIcon("dd1265", 20);
        public static final RfrAnimatedIcon RED_20 = new RfrAnimatedIcon("fe2857", 20);
        public static final RfrAnimatedIcon PINK_20 = new RfrAnimatedIcon("ef82a0", 20);
        public static final RfrAnimatedIcon GRAY_20 = new RfrAnimatedIcon("818181", 20);
        public static final RfrAnimatedIcon LIGHT_GRAY_20 = new RfrAnimatedIcon("bfbfbf", 20);

        /**
         * Only the 12-pixel icons, in the same colour order as IconColor, held in a mutable
         * ArrayList.
         */
        public static List<RfrAnimatedIcon> ICONS_12 = Lists.newArrayList(
                ORANGE_12, YELLOW_12, AMBER_12, MINT_12,
                GREEN_12, DARK_GREEN_12, BLUE_12, CYAN_12,
                MAGENTA_12, RED_12, PINK_12, GRAY_12,
                LIGHT_GRAY_12);

        /**
         * Keyed first by pixel size, then by the hex string returned by getColor(). getIcon
         * depends on this exact nesting. Adding a new size or colour means adding the constant
         * above and an entry here.
         */
        public static final Map<Integer, Map<String, RfrAnimatedIcon>> ICONS_BY_SIZE = new HashMap<Integer, Map<String, RfrAnimatedIcon>>() {{
            put(12, new HashMap<String, RfrAnimatedIcon>() {{
                put(ORANGE_12.getColor(), ORANGE_12);
                put(YELLOW_12.getColor(), YELLOW_12);
                put(AMBER_12.getColor(), AMBER_12);
                put(MINT_12.getColor(), MINT_12);
                put(GREEN_12.getColor(), GREEN_12);
                put(DARK_GREEN_12.getColor(), DARK_GREEN_12);
                put(BLUE_12.getColor(), BLUE_12);
                put(CYAN_12.getColor(), CYAN_12);
                put(MAGENTA_12.getColor(), MAGENTA_12);
                put(RED_12.getColor(), RED_12);
                put(PINK_12.getColor(), PINK_12);
                put(GRAY_12.getColor(), GRAY_12);
                put(LIGHT_GRAY_12.getColor(), LIGHT_GRAY_12);
            }});
            put(13, new HashMap<String, RfrAnimatedIcon>() {{
                put(ORANGE_13.getColor(), ORANGE_13);
                put(YELLOW_13.getColor(), YELLOW_13);
                put(AMBER_13.getColor(), AMBER_13);
                put(MINT_13.getColor(), MINT_13);
                put(GREEN_13.getColor(), GREEN_13);
                put(DARK_GREEN_13.getColor(), DARK_GREEN_13);
                put(BLUE_13.getColor(), BLUE_13);
                put(CYAN_13.getColor(), CYAN_13);
                put(MAGENTA_13.getColor(), MAGENTA_13);
                put(RED_13.getColor(), RED_13);
                put(PINK_13.getColor(), PINK_13);
                put(GRAY_13.getColor(), GRAY_13);
                put(LIGHT_GRAY_13.getColor(), LIGHT_GRAY_13);
            }});
            put(20, new HashMap<String, RfrAnimatedIcon>() {{
                put(ORANGE_20.getColor(), ORANGE_20);
                put(YELLOW_20.getColor(), YELLOW_20);
                put(AMBER_20.getColor(), AMBER_20);
                put(MINT_20.getColor(), MINT_20);
                put(GREEN_20.getColor(), GREEN_20);
                put(DARK_GREEN_20.getColor(), DARK_GREEN_20);
                put(BLUE_20.getColor(), BLUE_20);
                put(CYAN_20.getColor(), CYAN_20);
                put(MAGENTA_20.getColor(), MAGENTA_20);
                put(RED_20.getColor(), RED_20);
                put(PINK_20.getColor(), PINK_20);
                put(GRAY_20.getColor(), GRAY_20);
                put(LIGHT_GRAY_20.getColor(), LIGHT_GRAY_20);
            }});
        }};

        @Override
        public float getScale() {
            // Example: when UIManager holds no Integer under the key, 20 is used. At IDE scale
            // 1.0, a 12-pixel-wide icon then gives 20 × 1 / 12 ≈ 1.667, and a 20-pixel icon gives
            // 1.0.
            return (float) getInt("StripeToolbar.Button.iconSize", 20) * JBUIScale.scale(1.f) / this.getIconWidth();
        }

        /**
         * Any absent or non-Integer value in the UI defaults, including null, falls back to
         * defaultValue instead of failing.
         */
        public static int getInt(@NotNull String propertyName, int defaultValue) {
            final Object v = UIManager.get(propertyName);
            return v instanceof Integer ? (Integer) v : defaultValue;
        }

        @NotNull
        @Override
        public Icon scale(float scaleFactor) {
            // The requested factor is first multiplied by the IDE's user scale, so 1.5 under a 2.0
            // UI scale passes 3.0. No component is given, and this icon is left unchanged; the
            // scaled result comes from IconUtil.
            final Icon icon = IconUtil.scale(this, null, JBUIScale.scale(scaleFactor));
            return icon;
        }
    }


}
