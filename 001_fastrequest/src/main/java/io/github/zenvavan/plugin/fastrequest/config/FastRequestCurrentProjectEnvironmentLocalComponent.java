package io.github.zenvavan.plugin.fastrequest.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Current values of the environment variables, kept out of version control; the shared initial
 * values live in .fastRequest/config.
 */
@State(name = "fastRequestCurrentProjectEnvironmentLocal", storages = {@Storage(StoragePathMacros.WORKSPACE_FILE)})
public class FastRequestCurrentProjectEnvironmentLocalComponent implements PersistentStateComponent<FastRequestCurrentProjectEnvironmentConfiguration> {

    // Starts from the defaults until the platform calls loadState with stored values.
    private FastRequestCurrentProjectEnvironmentConfiguration config = new FastRequestCurrentProjectEnvironmentConfiguration();

    // Project service whose state sits in the workspace file under the name
    // fastRequestCurrentProjectEnvironmentLocal.
    public static FastRequestCurrentProjectEnvironmentLocalComponent getInstance(Project project) {
        return project.getService(FastRequestCurrentProjectEnvironmentLocalComponent.class);
    }

    @Override
    public @Nullable FastRequestCurrentProjectEnvironmentConfiguration getState() {
        // Returns the live object, so edits to it are saved without calling setConfig.
        return config;
    }

    @Override
    public void loadState(@NotNull FastRequestCurrentProjectEnvironmentConfiguration state) {
        // Keeps the object it is given; neither loadState nor setConfig makes a copy.
        this.config = state;
    }

    /**
     * Replaces the stored values; getState() returns the given object afterwards.
     */
    public void setConfig(FastRequestCurrentProjectEnvironmentConfiguration config) {
        this.config = config;
    }
}
