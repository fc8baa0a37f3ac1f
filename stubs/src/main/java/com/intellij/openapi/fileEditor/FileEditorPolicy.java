// Stand-in for the IDE's enum com.intellij.openapi.fileEditor.FileEditorPolicy.
package com.intellij.openapi.fileEditor;

/**
 * Where a provider's editor goes among a file's editor tabs.
 */
public enum FileEditorPolicy {
    /**
     * This stub has only this constant; the IDE's enum has more.
     */
    HIDE_DEFAULT_EDITOR
}
