// Stand-in for the IDE's class com.intellij.ide.DataManager.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import org.jetbrains.concurrency.Promise;

/**
 * Where the data context of the focused component comes from. The host has no focused editor or
 * tree, so the context holds nothing.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public Promise<DataContext> getDataContextFromFocusAsync() {
        DataContext empty = dataId -> null;
        return timeout -> empty;
    }
}
