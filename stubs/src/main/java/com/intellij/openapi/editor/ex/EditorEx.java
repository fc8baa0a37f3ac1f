// Stand-in for the IDE's interface com.intellij.openapi.editor.ex.EditorEx.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;

import javax.swing.JTextArea;

/**
 * An editor with the settings of its look. The host's text area has no scroll bars, caret or
 * highlighting of its own to switch: those settings change nothing but soft wraps; the placeholder is the text
 * area's tooltip.
 */
public class EditorEx extends Editor {

    private final EditorSettings settings = new EditorSettings((JTextArea) getContentComponent());

    public EditorEx(Document document) {
        super(document);
    }

    public LogicalPosition offsetToLogicalPosition(int offset) {
        int clamped = Math.min(offset, getDocument().getTextLength());
        int line = getDocument().getLineNumber(clamped);
        return new LogicalPosition(line, clamped - getDocument().getLineStartOffset(line));
    }

    public VisualPosition offsetToVisualPosition(int offset) {
        LogicalPosition position = offsetToLogicalPosition(offset);
        return new VisualPosition(position.line, position.column);
    }

    public EditorSettings getSettings() {
        return settings;
    }

    public void setPlaceholder(CharSequence text) {
        ((JTextArea) getContentComponent()).setToolTipText(text == null ? null : text.toString());
    }

    public void setHorizontalScrollbarVisible(boolean visible) {
    }

    public void setVerticalScrollbarVisible(boolean visible) {
    }

    public void setShowPlaceholderWhenFocused(boolean show) {
    }

    public void setCaretEnabled(boolean enabled) {
    }

    public void setEmbeddedIntoDialogWrapper(boolean embedded) {
    }

    public void setHighlighter(EditorHighlighter highlighter) {
    }
}
