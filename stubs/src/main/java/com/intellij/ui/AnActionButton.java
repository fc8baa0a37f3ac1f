// Stand-in for the IDE's class com.intellij.ui.AnActionButton.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnAction;

/**
 * An action shown as a button of a ToolbarDecorator.
 */
public abstract class AnActionButton extends AnAction {

    public AnActionButton(String text) {
        super(text);
    }
}
