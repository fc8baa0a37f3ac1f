/*
 * Action that opens HistoryReportDialog for the event's project and waits for it to close. The
 * result of showAndGet is ignored.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class HistoryReportAction extends BaseAction {

    public HistoryReportAction() {
        // The same encoded key serves two roles: it is passed as the description unchanged, and
        // through LocalizationUtil it supplies the display text.
        super(LocalizationUtil.getMessage(HashEncoder.encode(EncryptedStringTable.historyReportKey())), HashEncoder.encode(EncryptedStringTable.historyReportKey()), PluginIcons.ICON_ANALYSE);
    }

    @Override
    public void performAction(@NotNull final AnActionEvent e) {

        Project project = e.getData(LangDataKeys.PROJECT);

        HistoryReportDialog dialog = new HistoryReportDialog(project);
        dialog.showAndGet();
    }
}
