// Stand-in for the IDE's class com.intellij.openapi.components.StoragePathMacros.
package com.intellij.openapi.components;

public final class StoragePathMacros {

    /**
     * The project's file of settings that are not shared through version control.
     */
    public static final String WORKSPACE_FILE = "$WORKSPACE_FILE$";
}
