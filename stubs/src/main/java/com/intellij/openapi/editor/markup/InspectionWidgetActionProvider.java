// Stand-in for the IDE's interface com.intellij.openapi.editor.markup.InspectionWidgetActionProvider.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Gives an editor an action for the toolbar at its top (the IDE's inspection widget).
 */
public interface InspectionWidgetActionProvider {

    ExtensionPointName<InspectionWidgetActionProvider> EP_NAME = ExtensionPointName.create("com.intellij.inspectionWidgetActionProvider");

    AnAction createAction(Editor editor);
}
