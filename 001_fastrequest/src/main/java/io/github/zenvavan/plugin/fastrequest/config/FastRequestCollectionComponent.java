package io.github.zenvavan.plugin.fastrequest.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collection state of earlier versions; saved requests now live as files under
 * .fastRequest/collections.
 */
@State(name = "fastRequestCollection", storages = {@Storage("fastRequest/fastRequestCollection.xml")})
public class FastRequestCollectionComponent implements PersistentStateComponent<CollectionConfiguration> {

    // Starts from the defaults until the platform calls loadState with stored values.
    private CollectionConfiguration config = new CollectionConfiguration();

    // Project service, so each open project has its own instance and its own file under its config
    // directory.
    public static FastRequestCollectionComponent getInstance(Project project) {
        return project.getService(FastRequestCollectionComponent.class);
    }

    @Override
    public @Nullable CollectionConfiguration getState() {
        // Returns the live object; the platform saves whatever it holds at save time.
        return config;
    }

    @Override
    public void loadState(@NotNull CollectionConfiguration state) {
        this.config = state;
    }
}
