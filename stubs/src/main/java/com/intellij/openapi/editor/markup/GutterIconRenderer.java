// Stand-in for the IDE's class com.intellij.openapi.editor.markup.GutterIconRenderer.
package com.intellij.openapi.editor.markup;

/**
 * Draws a gutter icon; the host draws no gutter.
 */
public class GutterIconRenderer {

    public enum Alignment {
        LEFT, RIGHT, CENTER
    }
}
