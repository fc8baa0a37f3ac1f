/*
 * Base for plugin actions that checks ActionEnabledChecker on every invocation. actionPerformed
 * asks the checker and forwards to the subclass's doActionPerformed only when it reports enabled.
 * Otherwise the event does nothing.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.NlsActions;

import io.github.zenvavan.plugin.fastrequest.nomix.SuperEDTAction;

import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseEDTAction extends SuperEDTAction {

    public BaseEDTAction(@NotNull Supplier<@NlsActions.ActionText String> dynamicText, @Nullable Icon icon) {
        // The supplier is read once here, so later changes to its text never reach the action. The
        // description is set to the platform's null string.
        super(dynamicText.get(), (String) Presentation.NULL_STRING.get(), icon);

    }

    public BaseEDTAction(final @Nullable @NlsActions.ActionText String text, final @Nullable @NlsActions.ActionDescription String description, final @Nullable Icon icon) {
        super(text, description, icon);

    }

    public BaseEDTAction(final @Nullable @NlsActions.ActionText String text) {
        this(text, null, null);
    }


    /**
     * Subclasses put their work here instead of overriding actionPerformed, so the enabled check
     * still runs first.
     */
    public abstract void doActionPerformed(final @NotNull AnActionEvent anActionEvent);


    @Override
    public void actionPerformed(final @NotNull AnActionEvent e) {
        boolean enabled = ActionEnabledChecker.isEnabled(e);
        if (enabled) {
            doActionPerformed(e);
        }
    }
}
