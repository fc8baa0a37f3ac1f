// Stand-in for the IDE's class com.intellij.ide.actions.SearchEverywhereBaseAction.
package com.intellij.ide.actions;

import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributor;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereContributorFactory;
import com.intellij.ide.actions.searcheverywhere.SearchEverywhereUI;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.ui.popup.JBPopupFactory;

/**
 * An action that opens Search Everywhere. The host's popup shows the one tab asked for.
 */
public abstract class SearchEverywhereBaseAction extends AnAction {

    protected SearchEverywhereBaseAction() {
        super((String) null);
    }

    /**
     * Opens the popup on the tab whose contributor, as its factory makes it for the event, has
     * that id.
     */
    protected void showInSearchEverywherePopup(String searchProviderID, AnActionEvent event, boolean useEditorSelection, boolean sendStatistics) {
        // Both flags are ignored; the IDE starts from the editor's selection when
        // useEditorSelection is set.
        for (SearchEverywhereContributorFactory<?> factory : SearchEverywhereContributor.EP_NAME.getExtensionList()) {
            SearchEverywhereContributor<?> contributor = factory.createContributor(event);
            if (searchProviderID.equals(contributor.getSearchProviderId())) {
                JBPopupFactory.getInstance().createComponentPopupBuilder(new SearchEverywhereUI(event.getProject(), contributor), null)
                        .setTitle(contributor.getGroupName()).createPopup().showCenteredInCurrentWindow(event.getProject());
                return;
            }
        }
    }
}
