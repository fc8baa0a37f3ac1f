// Stand-in for the IDE's class com.intellij.ui.WrapWhenTypingReachesRightMarginCustomization.
package com.intellij.ui;

import com.intellij.openapi.editor.ex.EditorEx;

/**
 * A change to an editor's look. The host's editors are plain text areas: it changes nothing.
 */
public class WrapWhenTypingReachesRightMarginCustomization {

    public static final WrapWhenTypingReachesRightMarginCustomization ENABLED = new WrapWhenTypingReachesRightMarginCustomization();

    public void customize(EditorEx editor) {
    }
}
