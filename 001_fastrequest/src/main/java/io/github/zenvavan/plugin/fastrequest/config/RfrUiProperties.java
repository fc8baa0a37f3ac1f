/*
 * Keeps per-project UI switches and lets the IntelliJ platform persist them to the XML file named
 * in the State annotation. The platform calls getState to fetch the object it saves and loadState
 * to hand back the one it read. get and set look up which RfrCommonUiProperties constant was
 * passed and read or write the matching State field. Callers obtain the instance through the
 * project service lookup in getInstance.
 */
package io.github.zenvavan.plugin.fastrequest.config;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(
        name = "Rfr.UI.Properties",
        storages = {@Storage("fastRequest/fastRequestUiProperties.xml")}
)
public class RfrUiProperties implements PersistentStateComponent<RfrUiProperties.State>, AbstractUiProperties {

    // Starts with the State defaults, so reads work before the platform has called loadState.
    private State myState = new State();

    @Override
    @Nullable
    public State getState() {
        return this.myState;
    }

    @Override
    public void loadState(@NotNull State state) {
        // Replaces the whole object instead of copying fields, so later set calls change the State
        // passed in here.
        this.myState = state;
    }

    @Override
    @NotNull
    public <T> T get(@NotNull RfrProperty<T> idea) {
        // Checks the key against each known constant in turn and yields the matching boxed State
        // field; the cast to T is unchecked.
        return (T) (idea.match()
                .ifEq(RfrCommonUiProperties.SCAN_LIBRARY).then(myState.SCAN_LIBRARY)
                .ifEq(RfrCommonUiProperties.SEARCHEVERYWHERE_AUTOGENERATE).then(myState.SEARCHEVERYWHERE_AUTOGENERATE)
                .ifEq(RfrCommonUiProperties.APIS_MARK).then(myState.APIS_MARK)
                .ifEq(RfrCommonUiProperties.APIS_RUN_SWITCH_TAB).then(myState.APIS_RUN_SWITCH_TAB)
                .ifEq(RfrCommonUiProperties.APIS_RUN_JUMP_METHOD).then(myState.APIS_RUN_JUMP_METHOD)
                .ifEq(RfrCommonUiProperties.LOCAL_MODE).then(myState.LOCAL_MODE)
                .get());
    }

    @Override
    public <T> void set(@NotNull RfrProperty<T> idea, @NotNull T value) {
        // A key matching none of the six constants changes nothing and raises no error; a matching
        // value is cast to Boolean and unboxed into the primitive field.
        if (RfrCommonUiProperties.SCAN_LIBRARY.equals(idea)) {
            myState.SCAN_LIBRARY = (Boolean) value;
        } else if (RfrCommonUiProperties.SEARCHEVERYWHERE_AUTOGENERATE.equals(idea)) {
            myState.SEARCHEVERYWHERE_AUTOGENERATE = (Boolean) value;
        } else if (RfrCommonUiProperties.APIS_MARK.equals(idea)) {
            myState.APIS_MARK = (Boolean) value;
        } else if (RfrCommonUiProperties.APIS_RUN_SWITCH_TAB.equals(idea)) {
            myState.APIS_RUN_SWITCH_TAB = (Boolean) value;
        } else if (RfrCommonUiProperties.APIS_RUN_JUMP_METHOD.equals(idea)) {
            myState.APIS_RUN_JUMP_METHOD = (Boolean) value;
        } else if (RfrCommonUiProperties.LOCAL_MODE.equals(idea)) {
            myState.LOCAL_MODE = (Boolean) value;
        }

    }

    public static RfrUiProperties getInstance(Project project) {
        return project.getService(RfrUiProperties.class);
    }

    // The platform serializes these public fields; the two run options default to true and the
    // other four to false.
    public static class State {
        public boolean SCAN_LIBRARY = false;
        public boolean SEARCHEVERYWHERE_AUTOGENERATE = false;
        public boolean APIS_MARK = false;
        public boolean APIS_RUN_SWITCH_TAB = true;
        public boolean APIS_RUN_JUMP_METHOD = true;
        public boolean LOCAL_MODE = false;
    }

}
