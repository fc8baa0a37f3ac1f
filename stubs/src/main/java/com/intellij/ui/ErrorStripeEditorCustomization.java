// Stand-in for the IDE's class com.intellij.ui.ErrorStripeEditorCustomization.
package com.intellij.ui;

import com.intellij.openapi.editor.ex.EditorEx;

/**
 * A change to an editor's look. The host's editors are plain text areas: it changes nothing.
 */
public class ErrorStripeEditorCustomization {

    public static final ErrorStripeEditorCustomization ENABLED = new ErrorStripeEditorCustomization();

    public void customize(EditorEx editor) {
    }
}
