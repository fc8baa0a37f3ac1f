// Stand-in for the IDE's class com.intellij.openapi.components.PersistentStateComponent.
package com.intellij.openapi.components;

/**
 * A service whose state the IDE keeps in the file its {@link State} annotation names: loadState()
 * gets the stored state when the service is created, getState() is saved when the IDE saves.
 */
public interface PersistentStateComponent<T> {

    T getState();

    void loadState(T state);
}
