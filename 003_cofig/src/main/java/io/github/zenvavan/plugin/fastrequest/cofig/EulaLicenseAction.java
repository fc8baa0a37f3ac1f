/*
 * Shows the end-user license agreement dialog and, when the user confirms, records acceptance in
 * the application-wide configuration. Cancelling leaves the stored flag as it was.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * This extends AnAction directly rather than BaseAction, so it overrides actionPerformed itself.
 */
public class EulaLicenseAction extends AnAction {
    public EulaLicenseAction() {
        super("End-User License Agreement", "End-User License Agreement", PluginIcons.ICON_EULA);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      Project project = e.getData(LangDataKeys.PROJECT);
      // An event without a project opens no dialog.
      if(project == null) return;

      EulaDialog eulaDialog = new EulaDialog(project);
      if(eulaDialog.showAndGet()) {
          FastRequestConfiguration globalConfig = FastRequestComponent.getInstance().getState();
          // Global state is assumed to exist; the assert only fires with assertions enabled.
          assert globalConfig != null;
          // 更新为已经接受了EULA协议
          globalConfig.setEual(true);
      }
    }
}
