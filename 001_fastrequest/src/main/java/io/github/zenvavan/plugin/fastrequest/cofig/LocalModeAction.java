/*
 * Toggle action that switches the project's local mode and keeps the stored flag in step. On click
 * it reads the current flag, then runs a background task. That task either disables local ignore
 * and moves the ignore setup into the project, or enables local ignore. It then refreshes the
 * project directory and flips the flag on the UI thread. update mirrors the flag into the button's
 * selected state.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.actionSystem.ex.TooltipDescriptionProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.RfrCommonUiProperties;
import io.github.zenvavan.plugin.fastrequest.config.RfrProperty;
import io.github.zenvavan.plugin.fastrequest.config.RfrUiProperties;

import org.jetbrains.annotations.NotNull;

/**
 * @describe local Mode ，持久化到本地
 */
public class LocalModeAction extends ToggleAction implements TooltipDescriptionProvider {

	private static final Logger LOG = Logger.getInstance(LocalModeAction.class);

	/**
	 * Name and description both use the same localized message.
	 */
	public LocalModeAction() {
		super(LocalizationUtil.getMessage("LocalMode"), LocalizationUtil.getMessage("LocalMode"),
				PluginIcons.LOCAL_MODE, () -> {
		});
	}

	@Override
	public void actionPerformed(@NotNull AnActionEvent e) {
		// Set different ignore files based on the status of the button.
		Project project = e.getProject();
		if (project == null || project.isDisposed()) {
			return;
		}
		// The flag is read once before the task starts, and the task branches on this snapshot.
		boolean localMode = RfrUiProperties.getInstance(project).get(RfrCommonUiProperties.LOCAL_MODE);
		// The false argument makes the task non-cancellable, so the ignore changes are not left
		// half applied by a user cancel.
		ProgressManager.getInstance().run(new Task.Backgroundable(project, "Applying .fastRequest ignore", false, null) {
			@Override
			public void run(@NotNull ProgressIndicator indicator) {
				indicator.setIndeterminate(true);
				try {
					if (localMode) {
						IgnoreFileManager.disableLocalIgnore(project);
						IgnoreFileManager.moveIgnoreToProject(project);
						// Refreshing lets the IDE see the files the ignore changes just touched
						// before the mode is reported as switched.
						refreshProjectDir(project);
						// 稍后在EDT中更新状态
						ApplicationManager.getApplication().invokeLater(() -> RfrUiProperties.getInstance(project).set(RfrCommonUiProperties.LOCAL_MODE, false));
					} else {
						IgnoreFileManager.enableLocalIgnore(project);
						refreshProjectDir(project);
						// 稍后在EDT中更新状态
						ApplicationManager.getApplication().invokeLater(() -> RfrUiProperties.getInstance(project).set(RfrCommonUiProperties.LOCAL_MODE, true));
					}
				} catch (Throwable ex) {
					// Any failure, including errors, is logged rather than propagated out of the
					// background task.
					LOG.error(ex);
				}
			}
		});
	}

	/**
	 * Does nothing when the project has no base path. If the base directory is not found in the
	 * virtual file system, it falls back to refreshing the whole local file system.
	 */
	private static void refreshProjectDir(Project project) {
		String base = project.getBasePath();
		if (base == null) {
			return;
		}
		com.intellij.openapi.vfs.VirtualFile vf = com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(base);
		if (vf != null) {
			// Synchronous, recursive refresh that also reloads children, so new or moved files
			// show up under the project root.
			com.intellij.openapi.vfs.VfsUtil.markDirtyAndRefresh(false, true, true, vf);
		} else {
			com.intellij.openapi.vfs.LocalFileSystem.getInstance().refresh(false);
		}
	}

	@Override
	public void update(@NotNull AnActionEvent e) {
		e.getPresentation().setDescription(LocalizationUtil.getMessage("LocalModeDesc"));
		Toggleable.setSelected(e.getPresentation(), isSelected(e));
	}

	/**
	 * Binds the inherited toggle state to the local mode property.
	 */
	@Override
	protected RfrProperty<Boolean> getProperty() {
		return RfrCommonUiProperties.LOCAL_MODE;
	}


}
