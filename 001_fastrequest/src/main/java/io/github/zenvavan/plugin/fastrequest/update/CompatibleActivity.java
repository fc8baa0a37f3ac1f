/*
 * Project startup activity that forwards its run to a static compatibility handler; since it is
 * DumbAware, the platform may start it while indexes are still being built.
 */
package io.github.zenvavan.plugin.fastrequest.update;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;

import io.github.zenvavan.plugin.fastrequest.cofig.CompatibleActivityHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * The type Compatible activity.
 */
public class CompatibleActivity implements DumbAware, ProjectActivity {

    @Override
    public Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        // Whatever the handler returns, including a suspension, becomes this activity's result.
        return CompatibleActivityHandler.execute(project, continuation);
    }
}
