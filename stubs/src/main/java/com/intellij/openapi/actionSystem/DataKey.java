// Stand-in for the IDE's class com.intellij.openapi.actionSystem.DataKey.
package com.intellij.openapi.actionSystem;

/**
 * A typed name of a value in a DataContext.
 */
public final class DataKey<T> {

    private final String name;

    private DataKey(String name) {
        this.name = name;
    }

    public static <T> DataKey<T> create(String name) {
        // New key per call; the IDE returns one shared key per name.
        return new DataKey<>(name);
    }

    public boolean is(String dataId) {
        return name.equals(dataId);
    }

    @SuppressWarnings("unchecked")
    public T getData(DataContext dataContext) {
        return (T) dataContext.getData(name);
    }
}
