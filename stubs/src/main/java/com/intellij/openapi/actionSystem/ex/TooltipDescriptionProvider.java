// Stand-in for the IDE's interface com.intellij.openapi.actionSystem.ex.TooltipDescriptionProvider.
package com.intellij.openapi.actionSystem.ex;

/**
 * Marks an action whose button's tooltip shows its description.
 */
public interface TooltipDescriptionProvider {
}
