// Stand-in for the IDE's class com.intellij.codeInsight.completion.InsertionContext.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

/**
 * A chosen lookup item inserted between the start and tail offsets.
 */
public class InsertionContext {

    private final Editor editor;
    private final int startOffset;
    private final int tailOffset;

    public InsertionContext(Editor editor, int startOffset, int tailOffset) {
        this.editor = editor;
        this.startOffset = startOffset;
        this.tailOffset = tailOffset;
    }

    public Editor getEditor() {
        return editor;
    }

    public Document getDocument() {
        return editor.getDocument();
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getTailOffset() {
        return tailOffset;
    }

    /**
     * The selection end is simply the tail offset here, while the IDE keeps it as a separate
     * offset in its offset map.
     */
    public int getSelectionEndOffset() {
        return tailOffset;
    }
}
