// Stand-in for the IDE's interface com.intellij.openapi.editor.highlighter.EditorHighlighter.
package com.intellij.openapi.editor.highlighter;

/**
 * Colours an editor's text; the host's editors show plain text.
 */
public interface EditorHighlighter {
}
