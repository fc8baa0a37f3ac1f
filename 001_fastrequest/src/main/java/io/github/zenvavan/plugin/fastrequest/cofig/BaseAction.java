package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.NlsActions;

import io.github.zenvavan.plugin.fastrequest.nomix.SuperBaseAction;

import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base action that runs its work only after ActionEnabledChecker approves the event.
 */
public abstract class BaseAction extends SuperBaseAction {

    private DocGenerator handler;

    /**
     * Do not set handler.
     */
    public BaseAction(@NotNull Supplier<@NlsActions.ActionText String> dynamicText, @Nullable Icon icon) {
        // The supplier is read once here, so later changes to its text are not picked up; the
        // description is the platform's null string.
        super(dynamicText.get(), Presentation.NULL_STRING.get(), icon);
    }

    public void setHandler(DocGenerator handler) {
        this.handler = handler;
    }

    public DocGenerator getHandler() {
        return handler;
    }


    public BaseAction(@NlsActions.ActionText @Nullable String text, @NlsActions.ActionDescription @Nullable String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    public BaseAction(@NlsActions.ActionText @Nullable String text) {
        this(text, null, null);
    }


    /**
     * Runs the action once it has been checked as enabled. Subclasses override this hook or
     * doActionPerformed.
     *
     * @param event e
     */
    public void performAction(@NotNull AnActionEvent event) {
    }

    /**
     * The other name of the hook; by default it runs performAction.
     */
    public void doActionPerformed(@NotNull AnActionEvent event) {
        performAction(event);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        // When the check fails the event is dropped silently and the hook is never called.
        if (ActionEnabledChecker.isEnabled(e)) {
            StatisticsRecorder.incrementActionCount();
            doActionPerformed(e);
        }
    }

}
