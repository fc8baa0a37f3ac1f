/*
 * Menu action that opens one fixed file, given at construction, in the project of the event that
 * triggers it.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.actions.OpenFileAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class OpenFileMenuAction extends BaseAction {
    private final File file;

    public OpenFileMenuAction(File file) {
        super(LocalizationUtil.getMessage("OpenFile"));
        this.file = file;
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        OpenFileAction.openFile(file.getPath(), e.getProject());
    }
}
