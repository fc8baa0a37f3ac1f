/*
 * Project startup activity that may also run during indexing; its only step is to delegate to a
 * static upgrade notification handler.
 */
package io.github.zenvavan.plugin.fastrequest.update;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.ProjectActivity;

import io.github.zenvavan.plugin.fastrequest.cofig.UpgradeNotificationHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * The type Whats new activity.
 */
public class WhatsNewActivity implements DumbAware, ProjectActivity {

    @Override
    public Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        // The handler's result, which may be a suspension marker, is returned as this activity's
        // result.
        return UpgradeNotificationHandler.execute(project, continuation);
    }

}
