// Stand-in for the IDE's interface com.intellij.openapi.editor.SelectionModel.
package com.intellij.openapi.editor;

import javax.swing.text.JTextComponent;

/**
 * The selection of an editor: its text area's. With nothing selected it starts and ends at the
 * caret.
 */
public class SelectionModel {

    private final JTextComponent text;

    SelectionModel(JTextComponent text) {
        this.text = text;
    }

    public int getSelectionStart() {
        return text.getSelectionStart();
    }

    public int getSelectionEnd() {
        return text.getSelectionEnd();
    }

    public void setSelection(int startOffset, int endOffset) {
        text.select(startOffset, endOffset);
    }
}
