// Stand-in for the IDE's class com.intellij.openapi.editor.VisualPosition.
package com.intellij.openapi.editor;

/**
 * A place on the screen by line and column; the host folds and wraps nothing, so it is the
 * logical one.
 */
public class VisualPosition {

    public final int line;
    public final int column;

    public VisualPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }
}
