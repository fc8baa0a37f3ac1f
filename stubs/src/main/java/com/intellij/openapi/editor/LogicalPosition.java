// Stand-in for the IDE's class com.intellij.openapi.editor.LogicalPosition.
package com.intellij.openapi.editor;

/**
 * A place in a document by line and column, both from 0.
 */
public class LogicalPosition {

    public final int line;
    public final int column;

    public LogicalPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }
}
