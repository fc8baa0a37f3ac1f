/*
 * Starts request generation with the arguments true and "Default". It uses the handler set on
 * BaseAction when there is one, and the project's ApiRefreshService otherwise. Its visibility and
 * enabled state come from ActionUpdateHelper.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import org.jetbrains.annotations.NotNull;

public class TempSaveRequestAction extends BaseAction {
  public TempSaveRequestAction() {
    super(
        LocalizationUtil.getMessage("DraftSaveRequest"),
        LocalizationUtil.getMessage("DraftSaveRequest"),
        PluginIcons.ICON_SAVE_TEMP);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    ActionUpdateHelper.updatePresentation(e);
  }

  @Override
  public void performAction(@NotNull AnActionEvent e) {

    Project project = e.getData(LangDataKeys.PROJECT);
    if (project == null) {
      return;
    }

    // A handler set on the action takes precedence, so the same action can drive a handler other
    // than the project service.
    DocGenerator handler = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
    if (handler != null) {
      handler.generate(true, "Default");
    }
  }
}
