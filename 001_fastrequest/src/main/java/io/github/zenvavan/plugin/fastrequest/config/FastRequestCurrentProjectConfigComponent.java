package io.github.zenvavan.plugin.fastrequest.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Project state of earlier versions; it now only seeds the local config and the shared JSON
 * config.
 */
@State(name = "fastRequestCurrentProjectConfig", storages = {@Storage("fastRequest/fastRequestCurrentProjectConfig.xml")})
public class FastRequestCurrentProjectConfigComponent implements PersistentStateComponent<FastRequestCurrentProjectConfiguration> {

    // Starts from the defaults until the platform calls loadState with stored values.
    private FastRequestCurrentProjectConfiguration config = new FastRequestCurrentProjectConfiguration();

    // One instance per project, still loaded from fastRequestCurrentProjectConfig.xml so its
    // values can seed the newer configs.
    public static FastRequestCurrentProjectConfigComponent getInstance(Project project) {
        return project.getService(FastRequestCurrentProjectConfigComponent.class);
    }

    @Override
    public @Nullable FastRequestCurrentProjectConfiguration getState() {
        // Returns the live object; on a project with no stored file this is a fresh default
        // configuration.
        return config;
    }

    @Override
    public void loadState(@NotNull FastRequestCurrentProjectConfiguration state) {
        this.config = state;
    }
}
