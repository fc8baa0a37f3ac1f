/*
 * Application-level settings service persisted in fastRequest.xml; getInstance fetches the single
 * service from the application. The platform calls getState to save and loadState to install
 * stored values, which replaces the held object, so a reference taken before loadState still
 * points at the old object.
 */
package io.github.zenvavan.plugin.fastrequest.config;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Application-wide settings; callers change the returned state in place.
 */
@State(name = "fastRequest", storages = {@Storage("fastRequest.xml")})
public class FastRequestComponent implements PersistentStateComponent<FastRequestConfiguration> {

    // Starts from the defaults until the platform calls loadState with stored values.
    private FastRequestConfiguration config = new FastRequestConfiguration();

    public static FastRequestComponent getInstance() {
        return ApplicationManager.getApplication().getService(FastRequestComponent.class);
    }

    @Override
    public @Nullable FastRequestConfiguration getState() {
        return config;
    }

    @Override
    public void loadState(@NotNull FastRequestConfiguration state) {
        // Keeps the given object itself; later getState calls return it.
        this.config = state;
    }
}
