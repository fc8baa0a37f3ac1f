/*
 * Base for toggle buttons bound to one boolean property of the project's RfrUiProperties; each
 * subclass supplies the property. The platform calls isSelected to draw the current state and
 * setSelected on a click, which stores the new value first and then runs the callback, so the
 * callback already sees the new value.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.config.RfrProperty;
import io.github.zenvavan.plugin.fastrequest.config.RfrUiProperties;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * An on/off button over one of the project's UI switches (RfrUiProperties); after switching it, it
 * runs its callback.
 */
public abstract class ToggleAction extends com.intellij.openapi.actionSystem.ToggleAction {

    private final Runnable callback;

    public ToggleAction(String text, String description, Icon icon, Runnable callback) {
        super(text, description, icon);
        this.callback = callback;
    }

    protected abstract RfrProperty<Boolean> getProperty();

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // Without a project the button shows as off.
        return project != null && RfrUiProperties.getInstance(project).get(getProperty());
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
        RfrUiProperties.getInstance(e.getProject()).set(getProperty(), state);
        callback.run();
    }
}
