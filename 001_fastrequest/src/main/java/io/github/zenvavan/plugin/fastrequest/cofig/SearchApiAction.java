/*
 * Opens the IDE's Search Everywhere popup on the tab whose id is ApiSearchTab's simple class name.
 * It does so only when a project exists and ActionEnabledChecker allows the event.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.actions.SearchEverywhereBaseAction;
import com.intellij.ide.actions.searcheverywhere.SymbolSearchEverywhereContributor;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class SearchApiAction extends SearchEverywhereBaseAction {
    public SearchApiAction() {
        Presentation presentation = this.getTemplatePresentation();
        presentation.setIcon(PluginIcons.ICON_SEARCH_API);
        presentation.setText("Search Api");
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        final Project project = e.getProject();
        if (project == null) {
            return;
        }
        if (!ActionEnabledChecker.isEnabled(e)) return;
        // While the IDE is indexing (dumb mode), the popup opens only if the symbol contributor is
        // dumb-aware; otherwise the action does nothing.
        if (DumbService.isDumb(project) && !(new SymbolSearchEverywhereContributor(e).isDumbAware())) {
            return;
        }
        // The tab id string must equal ApiSearchTab's simple class name for the popup to select
        // that tab.
        showInSearchEverywherePopup(ApiSearchTab.class.getSimpleName(), e, true, true);
    }

}
