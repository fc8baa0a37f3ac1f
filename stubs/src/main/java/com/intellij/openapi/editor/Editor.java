// Stand-in for the IDE's interface com.intellij.openapi.editor.Editor.
package com.intellij.openapi.editor;

/**
 * A text editor showing a document.
 */
public class Editor {

    private final Document document;

    public Editor(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
