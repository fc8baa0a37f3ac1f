/*
 * Project service whose state the platform stores in the workspace file, the per-user project file
 * kept apart from shared settings. getInstance returns the project's instance; callers such as the
 * header presets popup read the presets and other values from the object getState returns and
 * change them in place. loadState replaces that object whole with the stored one.
 */
package io.github.zenvavan.plugin.fastrequest.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Per-project settings kept out of version control.
 */
@State(name = "fastRequestCurrentProjectLocalConfig", storages = {@Storage(StoragePathMacros.WORKSPACE_FILE)})
public class FastRequestCurrentProjectLocalConfigComponent implements PersistentStateComponent<FastRequestCurrentProjectLocalConfiguration> {

    // Starts from the defaults until the platform calls loadState with stored values.
    private FastRequestCurrentProjectLocalConfiguration config = new FastRequestCurrentProjectLocalConfiguration();

    public static FastRequestCurrentProjectLocalConfigComponent getInstance(Project project) {
        return project.getService(FastRequestCurrentProjectLocalConfigComponent.class);
    }

    @Override
    public @Nullable FastRequestCurrentProjectLocalConfiguration getState() {
        return config;
    }

    @Override
    public void loadState(@NotNull FastRequestCurrentProjectLocalConfiguration state) {
        this.config = state;
    }
}
