// Stand-in for the IDE's interface com.intellij.openapi.fileEditor.FileEditorState.
package com.intellij.openapi.fileEditor;

/**
 * What a file editor restores when it is opened again; the host restores nothing.
 */
public interface FileEditorState {
}
