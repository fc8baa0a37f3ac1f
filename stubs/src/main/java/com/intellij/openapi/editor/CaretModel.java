// Stand-in for the IDE's interface com.intellij.openapi.editor.CaretModel.
package com.intellij.openapi.editor;

import javax.swing.text.JTextComponent;

/**
 * The caret of an editor: its text area's.
 */
public class CaretModel {

    private final Document document;
    private final JTextComponent text;

    CaretModel(Document document, JTextComponent text) {
        this.document = document;
        this.text = text;
    }

    public int getOffset() {
        return text.getCaretPosition();
    }

    /**
     * Each call makes a new Caret, so two calls give different objects, unlike the IDE, which
     * returns its one existing caret.
     */
    public Caret getCurrentCaret() {
        return new Caret(this);
    }

    public void moveToOffset(int offset) {
        text.setCaretPosition(Math.min(offset, text.getDocument().getLength()));
    }

    public void moveToLogicalPosition(LogicalPosition position) {
        int line = Math.min(position.line, Math.max(document.getLineCount() - 1, 0));
        int start = document.getLineCount() == 0 ? 0 : document.getLineStartOffset(line);
        moveToOffset(start + position.column);
    }

    public LogicalPosition getLogicalPosition() {
        int line = document.getLineNumber(getOffset());
        return new LogicalPosition(line, getOffset() - document.getLineStartOffset(line));
    }
}
