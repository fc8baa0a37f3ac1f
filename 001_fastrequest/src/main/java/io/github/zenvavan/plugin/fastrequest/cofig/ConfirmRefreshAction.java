/*
 * Notification action that opens the project domain configuration dialog for the generator's
 * project, then refreshes that project's API data through ApiRefreshService.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

class ConfirmRefreshAction extends NotificationAction {
    final DocGenerator docGenerator;

    ConfirmRefreshAction(DocGenerator docGenerator1, String text) {
        super(text);
        docGenerator = docGenerator1;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
        ProjectDomainConfigDialog dialog = new ProjectDomainConfigDialog(docGenerator.project);
        // showAndGet blocks until the dialog closes and is true only on OK, so cancelling leaves
        // the API data unrefreshed.
        if (dialog.showAndGet()) {
            ApiRefreshService.getInstance(docGenerator.project).refresh();
        }
    }
}
