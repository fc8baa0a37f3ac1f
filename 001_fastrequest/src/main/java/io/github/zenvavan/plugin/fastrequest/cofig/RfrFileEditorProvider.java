/*
 * Opens files whose file type has the default extension "rapi" in any letter case in a
 * FastRequestFileEditor, hiding the platform's default editor for them. DumbAware lets the
 * provider stay active while the IDE is indexing. Each method checks its @NotNull arguments and
 * results, and passes an index to $$$reportNull$$$0, which turns that index into an exception
 * message.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class RfrFileEditorProvider implements FileEditorProvider, DumbAware {
    /**
     * Returned by getEditorTypeId; it is only ever read.
     */
    private static String editorTypeId = "FastRequestFileEditorProvider";

    public boolean accept(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        if (project == null) {
            $$$reportNull$$$0(0);
        }

        if (virtualFile == null) {
            $$$reportNull$$$0(1);
        }

        // Checks the file type's default extension, not the file's own name. A file is accepted
        // only if its registered type defaults to "rapi".
        return virtualFile.getFileType().getDefaultExtension().equalsIgnoreCase("rapi");
    }

    @NotNull
    public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        if (project == null) {
            $$$reportNull$$$0(2);
        }

        if (virtualFile == null) {
            $$$reportNull$$$0(3);
        }

        // A new editor is created for each call.
        return new FastRequestFileEditor(project, virtualFile);
    }

    @NotNull
    @NonNls
    public String getEditorTypeId() {
        String typeId = editorTypeId;
        if (typeId == null) {
            $$$reportNull$$$0(4);
        }

        return typeId;
    }

    @NotNull
    public FileEditorPolicy getPolicy() {
        // HIDE_DEFAULT_EDITOR makes this the only editor shown for an accepted file.
        FileEditorPolicy policy = FileEditorPolicy.HIDE_DEFAULT_EDITOR;
        if (policy == null) {
            $$$reportNull$$$0(5);
        }

        return policy;
    }

    /**
     * Indices 0 to 3 are null arguments and give an IllegalArgumentException with three message
     * parts. Indices 0 and 2 name "project", 1 and 3 name "file"; 0 and 1 belong to accept, 2 and
     * 3 to createEditor. Indices 4 and 5 are null results from getEditorTypeId and getPolicy and
     * give an IllegalStateException with two parts.
     */
    private static void $$$reportNull$$$0(int i) {
        String format;
        switch (i) {
            case 4:
            case 5:
                format = "@NotNull method %s.%s must not return null";
                break;
            default:
                format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        }

        int size;
        switch (i) {
            case 4:
            case 5:
                size = 2;
                break;
            default:
                size = 3;
        }

        Object[] args = new Object[size];
        switch (i) {
            case 1:
            case 3:
                args[0] = "file";
                break;
            case 4:
            case 5:
                args[0] = "io/github/kings1990/plugin/fastrequest/editor/RfrFileEditorProvider";
                break;
            default:
                args[0] = "project";
        }

        switch (i) {
            case 4:
                args[1] = "getEditorTypeId";
                break;
            case 5:
                args[1] = "getPolicy";
                break;
            default:
                args[1] = "io/github/kings1990/plugin/fastrequest/editor/RfrFileEditorProvider";
        }

        switch (i) {
            case 0:
            case 1:
            default:
                args[2] = "accept";
                break;
            case 2:
            case 3:
                args[2] = "createEditor";
                break;
            // Indices 4 and 5 leave args[2] unset, because their array has only two slots.
            case 4:
            case 5:
        }

        RuntimeException exception;
        switch (i) {
            case 4:
            case 5:
                exception = new IllegalStateException(String.format(format, args));
                break;
            default:
                exception = new IllegalArgumentException(String.format(format, args));
        }

        throw exception;
    }
}
