/*
 * Shows a notice about updated scripts only once, with a button that opens the script library
 * action.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.util.RunOnceUtil;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

public class ScriptUpdateHandler {

    public static Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> $completion) {
        // runOnceForApp records this key, so the notice appears once per IDE installation across
        // all projects; a new key string is needed to show it again.
        RunOnceUtil.runOnceForApp("script-2024.3a", () ->
                NotificationHelper.info(LocalizationUtil.getMessage("ScriptUpdateDesc20243"))
                        .addAction(new ScriptLibraryAction("Update script"))
                        .notify(project));
        return null;
    }

}
