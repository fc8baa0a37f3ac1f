// Stand-in for the IDE's class com.intellij.openapi.actionSystem.ActionUpdateThread.
package com.intellij.openapi.actionSystem;

/**
 * The thread an action's update() runs on.
 */
public enum ActionUpdateThread {
    BGT, EDT
}
