// Stand-in for the IDE's class com.intellij.ide.actions.searcheverywhere.SymbolSearchEverywhereContributor.
package com.intellij.ide.actions.searcheverywhere;

import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * The Symbols tab. The host never builds indexes, so whether it works meanwhile is never asked
 * for a reason; it says it does.
 */
public class SymbolSearchEverywhereContributor {

    public SymbolSearchEverywhereContributor(AnActionEvent event) {
    }

    public boolean isDumbAware() {
        return true;
    }
}
