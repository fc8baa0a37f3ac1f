/*
 * Startup activity the platform runs for each opened project. DumbAware lets it run during
 * indexing, and all it does is hand the project and continuation to a static compiler entry point.
 */
package io.github.zenvavan.plugin.fastrequest.update;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;

import io.github.zenvavan.plugin.fastrequest.cofig.FunctionCompiler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Function compile activity.
 */
public class FunctionCompileActivity implements DumbAware, ProjectActivity {

    @Override
    public @Nullable Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        return FunctionCompiler.execute(project, continuation);
    }

}
