// Stand-in for the IDE's class com.intellij.ui.scale.JBUIScale.
package com.intellij.ui.scale;

/**
 * The user's UI scale; this host draws at scale 1.
 */
public final class JBUIScale {

    public static float scale(float value) {
        return value;
    }
}
