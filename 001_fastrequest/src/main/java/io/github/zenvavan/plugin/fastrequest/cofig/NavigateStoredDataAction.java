/*
 * Toolbar action that opens the stored-data file saved for the request method currently selected
 * in the plugin. It builds a ParamGroup from the collection detail of the action's handler, or of
 * the project's ApiRefreshService when no handler is set, together with the project's current
 * param-group state. It then resolves the group's file path under the project storage directory
 * and navigates the editor into that file. A missing file, a blank path or any exception each
 * produce an error notification instead of navigation.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.psi.PsiManager;
import com.intellij.util.PsiNavigateUtil;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class NavigateStoredDataAction extends BaseAction {

    /**
     * create an Action with title, description, and icon explicitly
     */
    public NavigateStoredDataAction() {
        super(LocalizationUtil.getMessage("NavigateCurrentMethodStoredData"), LocalizationUtil.getMessage("NavigateCurrentMethodStoredData"), PluginIcons.ICON_STORE_DATA);
    }

    /**
     * @param event {@link AnActionEvent}
     */
    @Override
    public void performAction(@NotNull AnActionEvent event) {
        final Project project = event.getProject();
        if (project == null) {
            return;
        }
        //get current Request method
        ParamGroup paramGroup = ParamGroupConverter.convertToParamGroup((this.getHandler() == null ? ApiRefreshService.getInstance(project) : this.getHandler()).getCollectionDetail(), FastRequestCurrentParamGroupComponent.getInstance(project).getState());
        // With no project or no selected group the action returns without any notification.
        if (paramGroup == null) {
            return;
        }
        try {
            // Short class name plus method: com.demo.UserController and list give
            // UserController.list; a name with no dot is kept whole, because lastIndexOf returns
            // -1 and the substring starts at 0.
            String queryMethod = paramGroup.getClassName().substring(paramGroup.getClassName().lastIndexOf(".") + 1) + "." + paramGroup.getMethod();
            String filePath = paramGroup.getFilePath();
            if (StringUtils.isNotBlank(filePath)) {
                // The stored path uses ~ as its separator, so each ~ becomes / before the path is
                // appended to the project storage path.
                File file = new File(StoragePathHelper.getStoragePath(project) + filePath.replaceAll("~", "/"));
                if (!file.exists()) {
                    NotificationHelper.errorDefault(LocalizationUtil.chooseByLanguage(queryMethod + "的存储数据文件未找到", "Storage data for " + queryMethod + " file can not be found"))
                            .notify(project);
                    return;
                }
                // A null from findFileByIoFile or findFile, or any other failure here, lands in
                // the catch and shows the generic not-found error.
                PsiNavigateUtil.navigate(PsiManager.getInstance(project).findFile(VfsUtil.findFileByIoFile(file, true)).findElementAt(1));
            } else {
                NotificationHelper.errorDefault(LocalizationUtil.chooseByLanguage(queryMethod + "的存储数据未创建，请先保存API", "Storage data for " + queryMethod + " has not been created, please save the API first"))
                        .notify(project);
            }
        } catch (Exception e) {
            NotificationHelper.errorDefault(LocalizationUtil.chooseByLanguage("数据未找到", "Data can not be found"))
                    .notify(project);
        }


    }
}
