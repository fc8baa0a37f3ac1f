package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;

import com.intellij.ide.ExporterToTextFile;
import com.intellij.openapi.project.Project;

import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Exports a text to a file of the project's user.
 */
public class ExportHelper {

    /**
     * Writes the exporter's text to its default file (its folders made as needed), replacing the
     * file or, with append, adding to it, and tells where the document of that format went.
     */
    public static void export(Project project, ExporterToTextFile exporter, String format, boolean append) {
        String path = exporter.getDefaultFilePath();
        // Without an exportable report or a default path nothing is written and no notice appears.
        if (!exporter.canExport() || StringUtils.isBlank(path)) {
            return;
        }
        if (append) {
            FileUtil.appendUtf8String(exporter.getReportText(), path);
        } else {
            FileUtil.writeUtf8String(exporter.getReportText(), path);
        }
        // The notice is in Chinese or English by language choice and names the written path.
        NotificationHelper.info(LocalizationUtil.chooseByLanguage("已导出 " + format + " 文档: ", "Exported the " + format + " document to ") + path).notify(project);
    }
}
