// Stand-in for the IDE's class com.intellij.openapi.actionSystem.ActionToolbarPosition.
package com.intellij.openapi.actionSystem;

/**
 * Where a toolbar sits along the component it belongs to.
 */
public enum ActionToolbarPosition {
    TOP, BOTTOM, LEFT, RIGHT
}
