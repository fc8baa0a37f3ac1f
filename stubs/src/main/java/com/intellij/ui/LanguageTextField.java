// Stand-in for the IDE's class com.intellij.ui.LanguageTextField.
package com.intellij.ui;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.project.Project;

/**
 * An editor text field for text of a language. Its document is plain text: the host does not
 * parse it, so it has no PSI file behind it.
 */
public class LanguageTextField extends EditorTextField {

    private final Language language;
    private final Project project;
    private final String value;
    private final DocumentCreator documentCreator;

    public LanguageTextField(Language language, Project project, String value, boolean oneLineMode) {
        this(language, project, value, null, oneLineMode);
    }

    public LanguageTextField(Language language, Project project, String value, DocumentCreator documentCreator, boolean oneLineMode) {
        this.language = language;
        this.project = project;
        this.value = value;
        this.documentCreator = documentCreator;
    }

    @Override
    protected Document createDocument() {
        return documentCreator != null ? documentCreator.createDocument(value, language, project) : new DocumentImpl(value);
    }

    public interface DocumentCreator {
        Document createDocument(String value, Language language, Project project);
    }

    public abstract static class SimpleDocumentCreator implements DocumentCreator {
    }
}
