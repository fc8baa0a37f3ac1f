/*
 * Editor action that saves the whole text of the current editor to a file the user picks. The text
 * is first written as UTF-8 to a temporary file. The save dialog then opens, and if a target is
 * chosen the content is moved there and a notification offers to open it. update shows the action
 * only in editors that opt in by listing its id in their FastRequest action-list user data.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EditorDownloadTextAction extends BaseAction {
    public EditorDownloadTextAction() {
        super(LocalizationUtil.getMessage("Download"), LocalizationUtil.getMessage("Download"), PluginIcons.DOWNLOAD);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // Without a project or an editor in the event's context, the action does nothing and opens
        // no dialog.
        if (project == null) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }
        String text = editor.getDocument().getText();
        File basePath = new File(project.getBasePath());
        File tempFile = FileUtil.createTempFile();
        FileUtil.writeUtf8String(text, tempFile);
        FileSaverDialog dialog = FileChooserFactory.getInstance().createSaveFileDialog(new FileSaverDescriptor("Save As", "", new String[0]), project);
        // An empty default name means the dialog proposes no file name; a null wrapper means the
        // user cancelled.
        VirtualFileWrapper wrapper = dialog.save("");
        if (wrapper != null) {
            File destFile = wrapper.getFile();
            // The true flag lets moveContent overwrite a file that already exists at the chosen
            // path.
            FileUtil.moveContent(tempFile, destFile, true);
            NotificationHelper.info(LocalizationUtil.getMessage("DownloadSuccess"))
                    .addAction(new OpenFileMenuAction(destFile))
                    .notify(project);
        }
        // Runs after both a save and a cancel, so a cancelled dialog leaves no temporary file
        // behind.
        tempFile.delete();
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null || e.getProject() == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }
        // A missing list hides the action just as a list without this action's id does.
        List<String> list = editor.getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
        e.getPresentation().setEnabledAndVisible(list != null && list.contains("fastRequest.editorDownloadTextAction"));
    }
}
