// Stand-in for the IDE's enum com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces.
package com.intellij.openapi.editor.impl.softwrap;

/**
 * The kinds of editor whose soft-wrap setting is kept apart.
 */
public enum SoftWrapAppliancePlaces {
    /**
     * This stub has only this constant; the IDE's enum has more.
     */
    MAIN_EDITOR
}
