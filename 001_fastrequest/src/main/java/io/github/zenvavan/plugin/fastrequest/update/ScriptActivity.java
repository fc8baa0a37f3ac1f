/*
 * Startup activity for each opened project that passes the project and coroutine continuation
 * straight to a static script update handler; DumbAware lets the platform run it before indexing
 * finishes.
 */
package io.github.zenvavan.plugin.fastrequest.update;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;

import io.github.zenvavan.plugin.fastrequest.cofig.ScriptUpdateHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Script activity.
 */
public class ScriptActivity implements DumbAware, ProjectActivity {

    @Override
    public @Nullable Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        return ScriptUpdateHandler.execute(project, continuation);
    }
}
