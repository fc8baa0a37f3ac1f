/*
 * An action that sends the current request by calling execute(false) on the bound handler, or on
 * the project's ApiRefreshService when no handler is bound. Its update step enables it only when
 * that handler reports itself enabled and ActionUpdateHelper finds the event applicable.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class ToolbarSendRequestAction extends BaseAction {

    public ToolbarSendRequestAction() {
        super(() -> HashEncoder.encode(EncryptedStringTable.getValue()), PluginIcons.ICON_SEND);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        DocGenerator actionCallback = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
        if (actionCallback != null) {
            actionCallback.execute(false);
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            // Without a project, the presentation is left exactly as it was, neither enabled nor
            // disabled here.
            return;
        }
        DocGenerator actionCallback = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
        if (actionCallback != null) {
            e.getPresentation().setEnabled(actionCallback.isEnabled() && ActionUpdateHelper.isApplicable(e));
        }
    }


}
