package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;
import cn.hutool.http.HttpResponse;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Writes an HTTP response body to a temporary file, asks where to save it, then
 * moves it there.
 */
class DownloadResponseTask extends Task.Backgroundable {
    final String fileName;
    final HttpResponse response;
    /**
     * One-element holder so the save dialog is created once and reused by later downloads sharing
     * the same array.
     */
    final FileSaverDialog[] dialogs;
    final DocGenerator docGenerator;

    DownloadResponseTask(DocGenerator docGenerator1, Project project, String title, String fileName, HttpResponse response, FileSaverDialog[] dialogs) {
        super(project, title, true, null);
        docGenerator = docGenerator1;
        this.fileName = fileName;
        this.response = response;
        this.dialogs = dialogs;
    }

    public void run(@NotNull ProgressIndicator progressIndicator) {
        // The work runs on the UI thread because it opens a modal save dialog, so the progress
        // indicator is not used.
        ApplicationManager.getApplication().invokeLater(() -> {
            // Marks the generator busy for the whole download; the flags are reset after the catch
            // so an exception never leaves it stuck loading.
            docGenerator.ready = false;
            docGenerator.loading = true;

            try {
                File basePath = new File(this.myProject.getBasePath());
                // Without an explicit name, the name comes from the response headers; a given name
                // is first passed through FileUtil.cleanInvalid (its characters not allowed in a file name dropped).
                String fileName = this.fileName == null ? this.response.completeFileNameFromHeader(basePath).getName() : FileUtil.cleanInvalid(this.fileName);
                File srcFile = File.createTempFile("download", null);
                this.response.writeBody(srcFile);
                if (this.dialogs[0] == null) {
                    this.dialogs[0] = FileChooserFactory.getInstance().createSaveFileDialog(new FileSaverDescriptor("Save As", "", new String[0]), this.myProject);
                }

                VirtualFileWrapper wrapper = this.dialogs[0].save(fileName);
                if (wrapper != null) {
                    File destFile = wrapper.getFile();
                    // The final argument lets an existing target file be overwritten.
                    FileUtil.moveContent(srcFile, destFile, true);
                    NotificationHelper.info("Download Success").addAction(new OpenFileMenuAction(destFile)).notify(this.myProject);
                }

                // Runs whether or not the user saved, so a cancelled dialog leaves no temporary
                // file behind.
                srcFile.delete();
            } catch (Exception ex) {
                DocGenerator.log.warn("FastRequest:download file fail", ex);
            }

            docGenerator.ready = true;
            docGenerator.loading = false;
        });
    }
}
