/*
 * Project-level service that persists the Request tab's current ParamGroup in
 * fastRequest/fastRequestCurrentParamGroup.xml, one instance per project via getInstance. getState
 * returns the live object, so changes made to it are written when the platform saves, and
 * loadState swaps in the stored object whole.
 */
package io.github.zenvavan.plugin.fastrequest.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The request shown in the Request tab.
 */
@State(name = "fastRequestCurrentParamGroup", storages = {@Storage("fastRequest/fastRequestCurrentParamGroup.xml")})
public class FastRequestCurrentParamGroupComponent implements PersistentStateComponent<ParamGroup> {

    // Starts from the defaults until the platform calls loadState with stored values.
    private ParamGroup config = new ParamGroup();

    public static FastRequestCurrentParamGroupComponent getInstance(Project project) {
        return project.getService(FastRequestCurrentParamGroupComponent.class);
    }

    @Override
    public @Nullable ParamGroup getState() {
        return config;
    }

    @Override
    public void loadState(@NotNull ParamGroup state) {
        // Later getState calls return this object, not the default one.
        this.config = state;
    }
}
