// Stand-in for the IDE's interface com.intellij.openapi.ui.TextComponentAccessor.
package com.intellij.openapi.ui;

/**
 * Reads and writes the text of a component that a browse button fills.
 */
public interface TextComponentAccessor<T> {

    String getText(T component);

    void setText(T component, String text);
}
