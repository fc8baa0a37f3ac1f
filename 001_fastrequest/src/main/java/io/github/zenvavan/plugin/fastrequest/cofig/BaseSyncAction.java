/*
 * Base for actions that sync generated API docs to a remote repository. doSync checks that syncing
 * is switched on in the shared project config, picks a generator, reads its parameters on the
 * event thread and runs generation on a background thread. update makes the same generator choice
 * to enable or disable the action, and getActionUpdateThread keeps that check on the EDT.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.model.ApiDocParam;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseSyncAction extends BaseAction {

	public BaseSyncAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
		super(text, description, icon);
	}

	/**
	 * Returns without doing anything when there is no project or no generator. When sync is
	 * disabled, it shows an info notification instead, whose action opens the sync config dialog.
	 */
	protected void doSync(@NotNull AnActionEvent e,String message){
		Project project = e.getData(LangDataKeys.PROJECT);
		if (project == null) {
			return;
		}
		// 检查配置
		boolean enabled = ProjectConfigs.loadShareConfig(project).getSyncModel().getEnabled();
		if (!enabled){
			NotificationHelper.info(LocalizationUtil.chooseByLanguage("请先配置远程仓库","Please config remote repo")).addAction(new NotificationAction(LocalizationUtil.getMessage("ApiSyncConfig")) {
				@Override
				public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
					ApiDocSyncConfigDialog dialog = new ApiDocSyncConfigDialog(project);
					dialog.showAndGet();
				}
			}).notify(project);
			return;
		}
		// A generator from getHandler takes precedence, and the project's ApiRefreshService is the
		// fallback.
		DocGenerator handler = getHandler();
		if (handler == null){
			handler = ApiRefreshService.getInstance(project);
		}
		// Copied into an effectively final local so the lambdas below can capture it.
		DocGenerator finalHandler = handler;
		if (finalHandler == null){
			return;
		}
		// Parameters are read later on the event thread, and a null result cancels the sync.
		// Otherwise generate runs off the event thread with the caller's message.
		ApplicationManager.getApplication().invokeLater(() -> {
			ApiDocParam apiDocParam = finalHandler.getApiDocParam();
			if (apiDocParam == null){
				return;
			}
			ThreadUtil.execAsync(() -> finalHandler.generate(message, apiDocParam));
		});
	}

	/**
	 * Leaves the presentation as it is when the project is missing or neither handler source
	 * yields a generator.
	 */
	@Override
	public void update(@NotNull AnActionEvent e) {
		Project project = e.getData(LangDataKeys.PROJECT);
		if (project == null) {
			return;
		}
		DocGenerator handler = getHandler();
		if (handler == null){
			handler = ApiRefreshService.getInstance(project);
		}
		if (handler != null) {
            e.getPresentation().setEnabled(handler.isEnabled());
        }
	}

	@Override
	public @NotNull ActionUpdateThread getActionUpdateThread() {
		return ActionUpdateThread.EDT;
	}
}
