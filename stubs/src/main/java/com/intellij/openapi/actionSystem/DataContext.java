// Stand-in for the IDE's class com.intellij.openapi.actionSystem.DataContext.
package com.intellij.openapi.actionSystem;

/**
 * What an action event knows about where it happened: the project, the editor, the file...
 */
public interface DataContext {

    Object getData(String dataId);

    default <T> T getData(DataKey<T> key) {
        return key.getData(this);
    }
}
