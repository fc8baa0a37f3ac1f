// Stand-in for the IDE's interface com.intellij.openapi.editor.Caret.
package com.intellij.openapi.editor;

/**
 * The editor's one caret.
 */
public class Caret {

    private final CaretModel model;

    Caret(CaretModel model) {
        this.model = model;
    }

    public int getOffset() {
        return model.getOffset();
    }
}
