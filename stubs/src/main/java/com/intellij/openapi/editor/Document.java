// Stand-in for the IDE's interface com.intellij.openapi.editor.Document; the IDE core on the
// classpath holds a copy without insertString, deleteString and getText(TextRange), so this one
// comes first on the classpath.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

/**
 * The text of a file or an editor. The members the core's copy lacks are made of replaceString
 * (which the core's documents implement) and of the text.
 */
public interface Document extends UserDataHolder {

    Document[] EMPTY_ARRAY = new Document[0];

    default String getText() {
        return getImmutableCharSequence().toString();
    }

    default String getText(TextRange range) {
        return range.substring(getText());
    }

    default CharSequence getCharsSequence() {
        return getImmutableCharSequence();
    }

    CharSequence getImmutableCharSequence();

    default int getTextLength() {
        return getImmutableCharSequence().length();
    }

    int getLineCount();

    int getLineNumber(int offset);

    int getLineStartOffset(int line);

    int getLineEndOffset(int line);

    default void insertString(int offset, CharSequence s) {
        replaceString(offset, offset, s);
    }

    default void deleteString(int startOffset, int endOffset) {
        replaceString(startOffset, endOffset, "");
    }

    void replaceString(int startOffset, int endOffset, CharSequence s);

    boolean isWritable();

    long getModificationStamp();

    /**
     * Ignored unless overridden; the IDE's documents notify each listener of every change.
     */
    default void addDocumentListener(DocumentListener listener) {
    }

    default void setReadOnly(boolean isReadOnly) {
    }

    void setText(CharSequence text);

    default boolean isInBulkUpdate() {
        return false;
    }
}
