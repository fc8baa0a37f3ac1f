/*
 * Abstract base for IntelliJ actions whose update checks the platform runs on a background thread
 * instead of the Swing event thread. The constructors only forward text, description and icon to
 * AnAction, and subclasses supply the behaviour.
 */
package io.github.zenvavan.plugin.fastrequest.nomix;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.NlsActions;

import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SuperBaseAction extends AnAction {

    public SuperBaseAction(@NotNull Supplier<@NlsActions.ActionText String> dynamicText, @Nullable Icon icon) {
        // NULL_STRING gives the action no description, while its text is read lazily from the
        // supplier.
        super(dynamicText, Presentation.NULL_STRING,icon);
    }

    public SuperBaseAction(@Nullable @NlsActions.ActionText String text, @Nullable @NlsActions.ActionDescription String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    public SuperBaseAction(@Nullable @NlsActions.ActionText String text) {
        this(text, null, null);
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        // Because of BGT, any update override must not touch Swing components.
        return ActionUpdateThread.BGT;
    }
}
