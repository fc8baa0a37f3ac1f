/*
 * Supplies the plugin's logo icons by color key and pixel size, either as a single static SVG or
 * as an eight-frame animated icon. getIcon chooses between them: the animated path reads the
 * prebuilt AnimatedLogoIcon instances from ICON_CACHE, and the static path loads the resource on
 * demand. Each AnimatedLogoIcon loads its frames from a folder named after its color key and size,
 * and plays them through the platform AnimatedIcon. It also implements ScalableIcon, so toolbars
 * can size it to the UI's stripe-button icon size.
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

public class AnimatedIconFactory {
    /**
     * The path is built from the color key and size, so only combinations with a matching
     * static.svg resource resolve; loading is relative to this class's resources.
     */
    public static Icon loadStaticIcon(String color, int size) {
        return IconLoader.getIcon("/icon/logo/animate/#" + color + "/" + size + "/static.svg", AnimatedIconFactory.class);
    }

    /**
     * With isSuper the size must be 12, 13 or 20, because ICON_CACHE has no other outer key and
     * the chained get would throw NullPointerException. A color key missing from the inner map
     * returns null rather than an icon.
     */
    public static Icon getIcon(String color, int size, boolean isSuper) {
        if (isSuper) {
            return AnimatedIconFactory.AnimatedLogoIcon.ICON_CACHE.get(size).get(color);
        } else {
            return loadStaticIcon(color, size);
        }
    }

    /**
     * Every frame lives under the same color and size folder, so one instance always animates a
     * single color at a single size.
     */
    public static class AnimatedLogoIcon extends AnimatedIcon implements ScalableIcon {
        /**
         * Eight frames at 150 ms each make one full cycle last 1200 ms.
         */
        public static final int FRAME_DELAY_MS = 150;
        /**
         * Holds the color key used to build the frame paths, which getColor exposes.
         */
        private final String name;
        private final int size;

        public AnimatedLogoIcon(String name, int size) {
            super(FRAME_DELAY_MS, loadFrames(name, size).toArray(new Icon[0]));
            this.name = name;
            this.size = size;
        }

        public String getColor() {
            return name;
        }

        @Override
        public float getScale() {
            // Falls back to 20 when the look-and-feel has no Integer under this key, for example
            // when the value is missing or has another type.
            int iconSize = AnimatedLogoIcon.getUiInt("StripeToolbar.Button.iconSize", 20);
            // The scale maps the icon's own width onto the target size: at scale factor 1.0 a 12
            // px icon gives 20 / 12 ≈ 1.67, while a 20 px icon gives 1.0.
            return JBUIScale.scale(1.0f) * iconSize / getIconWidth();
        }

        public static int getUiInt(@NotNull String propertyName, int defaultValue) {
            final Object value = UIManager.get(propertyName);
            return value instanceof Integer ? (int) value : defaultValue;
        }

        @NotNull
        @Override
        public Icon scale(float scale) {
            // The requested factor passes through JBUIScale.scale first, so the IDE's user scale
            // is applied on top of the caller's factor.
            return IconUtil.scale(this, null, JBUIScale.scale(scale));
        }

        /**
         * The frames are loaded in order from 1.svg to 8.svg, and that list order is the order the
         * animation plays them.
         */
        private static List<Icon> loadFrames(String color, int size) {
            List<Icon> frames = new ArrayList<>();
            for (int i = 1; i <= 8; i++) {
                frames.add(IconLoader.getIcon("/icon/logo/animate/#" + color + "/" + size + "/" + i + ".svg", AnimatedLogoIcon.class));
            }
            return frames;
        }

        /**
         * These constants must be declared before ICON_CACHE, because static initializers run top
         * to bottom. If the cache came first, it would store null entries.
         */
        public static final AnimatedLogoIcon ORANGE_12 = new AnimatedLogoIcon("f97d1c", 12);
        public static final AnimatedLogoIcon YELLOW_12 = new AnimatedLogoIcon("fecc11", 12);
        public static final AnimatedLogoIcon AMBER_12 = new AnimatedLogoIcon("f1ca17", 12);
        public static final AnimatedLogoIcon GREEN_12 = new AnimatedLogoIcon("21d789", 12);
        public static final AnimatedLogoIcon LIME_12 = new AnimatedLogoIcon("59a869", 12);
        public static final AnimatedLogoIcon DARK_GREEN_12 = new AnimatedLogoIcon("499c54", 12);
        public static final AnimatedLogoIcon BLUE_12 = new AnimatedLogoIcon("3978ed", 12);
        public static final AnimatedLogoIcon CYAN_12 = new AnimatedLogoIcon("10aec2", 12);
        public static final AnimatedLogoIcon MAGENTA_12 = new AnimatedLogoIcon("dd1265", 12);
        public static final AnimatedLogoIcon RED_12 = new AnimatedLogoIcon("fe2857", 12);
        public static final AnimatedLogoIcon PINK_12 = new AnimatedLogoIcon("ef82a0", 12);
        public static final AnimatedLogoIcon GRAY_12 = new AnimatedLogoIcon("818181", 12);
        public static final AnimatedLogoIcon LIGHT_GRAY_12 = new AnimatedLogoIcon("bfbfbf", 12);


        public static final AnimatedLogoIcon ORANGE_13 = new AnimatedLogoIcon("f97d1c", 13);
        public static final AnimatedLogoIcon YELLOW_13 = new AnimatedLogoIcon("fecc11", 13);
        public static final AnimatedLogoIcon AMBER_13 = new AnimatedLogoIcon("f1ca17", 13);
        public static final AnimatedLogoIcon GREEN_13 = new AnimatedLogoIcon("21d789", 13);
        public static final AnimatedLogoIcon LIME_13 = new AnimatedLogoIcon("59a869", 13);
        public static final AnimatedLogoIcon DARK_GREEN_13 = new AnimatedLogoIcon("499c54", 13);
        public static final AnimatedLogoIcon BLUE_13 = new AnimatedLogoIcon("3978ed", 13);
        public static final AnimatedLogoIcon CYAN_13 = new AnimatedLogoIcon("10aec2", 13);
        public static final AnimatedLogoIcon MAGENTA_13 = new AnimatedLogoIcon("dd1265", 13);
        public static final AnimatedLogoIcon RED_13 = new AnimatedLogoIcon("fe2857", 13);
        public static final AnimatedLogoIcon PINK_13 = new AnimatedLogoIcon("ef82a0", 13);
        public static final AnimatedLogoIcon GRAY_13 = new AnimatedLogoIcon("818181", 13);
        public static final AnimatedLogoIcon LIGHT_GRAY_13 = new AnimatedLogoIcon("bfbfbf", 13);


        public static final AnimatedLogoIcon ORANGE_20 = new AnimatedLogoIcon("f97d1c", 20);
        public static final AnimatedLogoIcon YELLOW_20 = new AnimatedLogoIcon("fecc11", 20);
        public static final AnimatedLogoIcon AMBER_20 = new AnimatedLogoIcon("f1ca17", 20);
        public static final AnimatedLogoIcon GREEN_20 = new AnimatedLogoIcon("21d789", 20);
        public static final AnimatedLogoIcon LIME_20 = new AnimatedLogoIcon("59a869", 20);
        public static final AnimatedLogoIcon DARK_GREEN_20 = new AnimatedLogoIcon("499c54", 20);
        public static final AnimatedLogoIcon BLUE_20 = new AnimatedLogoIcon("3978ed", 20);
        public static final AnimatedLogoIcon CYAN_20 = new AnimatedLogoIcon("10aec2", 20);
        public static final AnimatedLogoIcon MAGENTA_20 = new AnimatedLogoIcon("dd1265", 20);
        public static final AnimatedLogoIcon RED_20 = new AnimatedLogoIcon("fe2857", 20);
        public static final AnimatedLogoIcon PINK_20 = new AnimatedLogoIcon("ef82a0", 20);
        public static final AnimatedLogoIcon GRAY_20 = new AnimatedLogoIcon("818181", 20);
        public static final AnimatedLogoIcon LIGHT_GRAY_20 = new AnimatedLogoIcon("bfbfbf", 20);

        public static List<AnimatedLogoIcon> SIZE_12_ICONS = Lists.newArrayList(ORANGE_12, YELLOW_12, AMBER_12, GREEN_12, LIME_12, DARK_GREEN_12,
                BLUE_12, CYAN_12, MAGENTA_12, RED_12, PINK_12, GRAY_12, LIGHT_GRAY_12);

        /**
         * The outer key is the pixel size and the inner key is the color key. Every inner map
         * holds the same thirteen keys, each pointing at the constant built with that key and
         * size.
         */
        public static final Map<Integer, Map<String, AnimatedLogoIcon>> ICON_CACHE = new HashMap<Integer, Map<String, AnimatedLogoIcon>>() {{
            put(12, new HashMap<String, AnimatedLogoIcon>() {{
                put("f97d1c", ORANGE_12);
                put("fecc11", YELLOW_12);
                put("f1ca17", AMBER_12);
                put("21d789", GREEN_12);
                put("59a869", LIME_12);
                put("499c54", DARK_GREEN_12);
                put("3978ed", BLUE_12);
                put("10aec2", CYAN_12);
                put("dd1265", MAGENTA_12);
                put("fe2857", RED_12);
                put("ef82a0", PINK_12);
                put("818181", GRAY_12);
                put("bfbfbf", LIGHT_GRAY_12);
            }});
            put(13, new HashMap<String, AnimatedLogoIcon>() {{
                put("f97d1c", ORANGE_13);
                put("fecc11", YELLOW_13);
                put("f1ca17", AMBER_13);
                put("21d789", GREEN_13);
                put("59a869", LIME_13);
                put("499c54", DARK_GREEN_13);
                put("3978ed", BLUE_13);
                put("10aec2", CYAN_13);
                put("dd1265", MAGENTA_13);
                put("fe2857", RED_13);
                put("ef82a0", PINK_13);
                put("818181", GRAY_13);
                put("bfbfbf", LIGHT_GRAY_13);
            }});
            put(20, new HashMap<String, AnimatedLogoIcon>() {{
                put("f97d1c", ORANGE_20);
                put("fecc11", YELLOW_20);
                put("f1ca17", AMBER_20);
                put("21d789", GREEN_20);
                put("59a869", LIME_20);
                put("499c54", DARK_GREEN_20);
                put("3978ed", BLUE_20);
                put("10aec2", CYAN_20);
                put("dd1265", MAGENTA_20);
                put("fe2857", RED_20);
                put("ef82a0", PINK_20);
                put("818181", GRAY_20);
                put("bfbfbf", LIGHT_GRAY_20);
            }});
        }};

    }
}
