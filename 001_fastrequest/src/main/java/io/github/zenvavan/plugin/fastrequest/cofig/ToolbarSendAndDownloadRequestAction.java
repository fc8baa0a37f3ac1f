package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class ToolbarSendAndDownloadRequestAction extends BaseAction {

    public ToolbarSendAndDownloadRequestAction() {
        super(() -> HashEncoder.encode(EncryptedStringTable.getValue()), PluginIcons.ICON_SEND_DOWNLOAD);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        // A handler set on this action takes precedence over the project-wide callback.
        DocGenerator callback = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
        if (callback != null) {
            // Sends the shown request and saves the response to a file.
            callback.execute(true);
        }
    }

    private boolean enabled = true;

    private boolean pending = false;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled2(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Project project = e.getData(LangDataKeys.PROJECT);
        if (project == null) {
            return;
        }
        DocGenerator callback = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
        if (callback != null) {
            // Enabled only while the callback is not pending and the shared helper allows it. With
            // no callback the presentation is left unchanged.
            e.getPresentation().setEnabled(!callback.isPending() && ActionUpdateHelper.isEnabled(e));
        }
    }
}
