/*
 * Concrete toggle action whose update runs on a background thread. Unless a subclass overrides
 * isSelected and setSelected, it always shows as off and clicks change nothing.
 */
package io.github.zenvavan.plugin.fastrequest.nomix;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class SuperToggleAction extends ToggleAction {
    public SuperToggleAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
        // Constant false means the toggle never appears checked.
        return false;
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
    }

    @Override public @NotNull ActionUpdateThread getActionUpdateThread() { return ActionUpdateThread.BGT; }

}
