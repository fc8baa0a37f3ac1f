/*
 * Exports the API document of the current method as a Word file. It refreshes a doc generator,
 * which is the handler if one is set and otherwise the project's ApiRefreshService. It then
 * applies the naming policy from the shared project config, renders the "doc" template and passes
 * that text to an anonymous exporter. ExportHelper then writes the text out, with a default path
 * chosen from the configured export folder or the project folder.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;

import com.intellij.ide.ExporterToTextFile;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.ApiDocParam;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/*跟随api文档一起共享的word文档*/
public class ShareWordDocAction extends BaseAction{


    public ShareWordDocAction() {
        super(LocalizationUtil.getMessage("ShareWordDocument"), LocalizationUtil.getMessage("ShareWordDocument"), PluginIcons.ICON_WORD);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        DocGenerator docGenerator = getHandler()==null?ApiRefreshService.getInstance(project):getHandler();
        // The refresh must run before getApiDocParam so the parameters describe the current
        // method.
        docGenerator.refresh();
        ApiDocParam apiDocParam = docGenerator.getApiDocParam();
        // A null parameter set means there is nothing to render, so the action ends without
        // exporting.
        if (apiDocParam==null){
            return;
        }
        //跟api文档共享的配置项
        apiDocParam.setNamingPolicy(ProjectConfigs.loadShareConfig(project).getSyncModel().getNamingPolicy());
        // The rendered text is captured once here and returned as-is by getReportText.
        String str = ApiDocRenderer.renderTemplateByName(apiDocParam,"doc");
        ExporterToTextFile exporter = new ExporterToTextFile() {
            @Override
            @NotNull
            public String getReportText() {
                return str;
            }
            @Override
            @NotNull
            public String getDefaultFilePath() {
                String exportPath = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getExportPath();
                // The configured path is used only if it is non-blank, exists and is a directory;
                // for example "/tmp/docs" with description "getUser" gives
                // "/tmp/docs/getUser.doc".
                if (StringUtils.isNotBlank(exportPath)&&FileUtil.exist(exportPath)&&FileUtil.isDirectory(exportPath)){
                    return exportPath+ File.separator+apiDocParam.getMethodDescription()+".doc";
                }
                VirtualFile baseDir = ProjectUtil.guessProjectDir(project);
                if(baseDir!=null){
                    return baseDir.getPath()+File.separator+"fastRequestExport"+File.separator+apiDocParam.getMethodDescription()+".doc";
                }
                // An empty default path is returned when the project folder cannot be guessed.
                return "";
            }
            @Override
            public boolean canExport() {
                return true;
            }
        };
        ExportHelper.export(project,exporter,"html",false);
    }
}
