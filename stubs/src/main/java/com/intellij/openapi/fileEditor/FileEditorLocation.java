// Stand-in for the IDE's interface com.intellij.openapi.fileEditor.FileEditorLocation.
package com.intellij.openapi.fileEditor;

/**
 * A place in a file editor, for navigation history; the host keeps no history.
 */
public interface FileEditorLocation {
}
