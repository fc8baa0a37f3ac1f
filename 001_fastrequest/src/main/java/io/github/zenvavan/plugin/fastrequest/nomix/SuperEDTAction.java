/*
 * Abstract base for IntelliJ actions whose update checks the platform runs on the Swing event
 * dispatch thread. The constructors only forward text, description and icon to AnAction, and
 * subclasses supply the behaviour.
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

public abstract class SuperEDTAction extends AnAction {

    public SuperEDTAction(@NotNull Supplier<@NlsActions.ActionText String> dynamicText, @Nullable Icon icon) {
        // NULL_STRING gives the action no description, while its text is read lazily from the
        // supplier.
        super(dynamicText, Presentation.NULL_STRING,icon);
    }

    public SuperEDTAction(@Nullable @NlsActions.ActionText String text, @Nullable @NlsActions.ActionDescription String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    public SuperEDTAction(@Nullable @NlsActions.ActionText String text) {
        this(text, null, null);
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        // Because of EDT, update overrides may read Swing state but must stay quick so the UI does
        // not stall.
        return ActionUpdateThread.EDT;
    }

}
