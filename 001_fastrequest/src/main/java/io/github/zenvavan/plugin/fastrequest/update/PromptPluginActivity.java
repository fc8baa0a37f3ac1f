/*
 * Project startup activity that delegates to a static prompt handler and passes the continuation
 * through.
 */
package io.github.zenvavan.plugin.fastrequest.update;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;

import io.github.zenvavan.plugin.fastrequest.cofig.CodeGeexPromptHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The type Prompt plugin activity.
 */
public class PromptPluginActivity implements DumbAware, ProjectActivity {

    @Override
    public @Nullable Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        // This is the Java form of a suspending call, so returning the handler's result unchanged
        // lets the handler either complete or suspend the coroutine.
        return CodeGeexPromptHandler.execute(project, continuation);
    }

}
