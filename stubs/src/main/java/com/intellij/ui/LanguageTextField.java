// Stand-in for the IDE's class com.intellij.ui.LanguageTextField.
package com.intellij.ui;

import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;

/**
 * An editor text field for text of a language, whose editor belongs to its project. As in the
 * IDE, the document belongs to an in-memory file named "Dummy." with the language's extension.
 */
public class LanguageTextField extends EditorTextField {

    private final Language language;
    private final Project project;
    private final String value;
    private final DocumentCreator documentCreator;

    public LanguageTextField(Language language, Project project, String value, boolean oneLineMode) {
        this(language, project, value, null, oneLineMode);
    }

    /**
     * oneLineMode is ignored here; in the IDE it keeps the field to one line.
     */
    public LanguageTextField(Language language, Project project, String value, DocumentCreator documentCreator, boolean oneLineMode) {
        this.language = language;
        this.project = project;
        this.value = value;
        this.documentCreator = documentCreator;
    }

    @Override
    protected Document createDocument() {
        if (documentCreator != null) {
            return documentCreator.createDocument(value, language, project);
        }
        LanguageFileType type = language.getAssociatedFileType();
        return FileDocumentManager.getInstance().getDocument(new LightVirtualFile("Dummy." + (type != null ? type.getDefaultExtension() : "txt"), value));
    }

    @Override
    protected EditorEx createEditor() {
        EditorEx editor = super.createEditor();
        editor.setProject(project);
        return editor;
    }

    /**
     * The field's project is in its actions' data context too, as the IDE's editor gives it.
     */
    @Override
    public Object getData(String dataId) {
        return CommonDataKeys.PROJECT.is(dataId) ? project : super.getData(dataId);
    }

    public interface DocumentCreator {
        Document createDocument(String value, Language language, Project project);
    }

    public abstract static class SimpleDocumentCreator implements DocumentCreator {
    }
}
