// Stand-in for the IDE's interface com.intellij.ui.AnActionButtonUpdater.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;

public interface AnActionButtonUpdater {

    boolean isEnabled(AnActionEvent e);
}
