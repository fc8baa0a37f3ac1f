/*
 * Resolves the parameter group recorded as current for the project to a file under the project's
 * base path and moves the editor to it. When it can't, it posts a FastRequest notification
 * instead. The group comes from the state of FastRequestCurrentParamGroupComponent. Its class name
 * and method form a short label used in each message, and each message is picked by language
 * through LocalizationUtil.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.PsiNavigateUtil;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;

import java.io.File;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the stored data file of the current method's parameter group.
 */
public class NavigateCurrentMethodStoredDataAction extends BaseAction {

    public NavigateCurrentMethodStoredDataAction() {
        super(
                LocalizationUtil.getMessage("NavigateCurrentMethodStoredData"),
                LocalizationUtil.getMessage("NavigateCurrentMethodStoredData"),
                PluginIcons.ICON_STORE_DATA
        );
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        // With no project or no current group, the action returns without any message.
        if (project == null) {
            return;
        }
        ParamGroup currentParamGroup = FastRequestCurrentParamGroupComponent.getInstance(project).getState();
        if (currentParamGroup == null) {
            return;
        }

        try {
            // Keeps only the simple class name: "com.a.UserController" with method "list" gives
            // "UserController.list". A class name without a dot stays whole, since lastIndexOf
            // returns -1.
            String methodSignature = currentParamGroup.getClassName().substring(currentParamGroup.getClassName().lastIndexOf(".") + 1) + "." + currentParamGroup.getMethod();
            String filePath = currentParamGroup.getFilePath();
            if (StringUtils.isNotBlank(filePath)) {
                // stored paths use '~' as the separator
                File file = new File(ProjectPathUtil.getBasePathPrefix(project) + filePath.replaceAll("~", Matcher.quoteReplacement(File.separator)));
                if(!file.exists()){
                    String content = LocalizationUtil.chooseByLanguage(methodSignature + "的存储数据文件未找到","Storage data for "+methodSignature+" file can not be found");
                    NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                            .createNotification(content, MessageType.INFO).notify(project);
                    return;
                }
                // Passing true to findFileByIoFile refreshes the VFS so a file just written to
                // disk is found. findElementAt(1) picks an element at the start of the file, so
                // navigation opens it at the top. A null from findFile ends in the catch below.
                PsiElement file2 = PsiManager.getInstance(project).findFile(VfsUtil.findFileByIoFile(file, true)).findElementAt(1);
                PsiNavigateUtil.navigate(file2);
                return;
            }
            // A blank stored path means the API was never saved, so the user is asked to save it
            // first.
            String content = LocalizationUtil.chooseByLanguage(methodSignature + "的存储数据未创建，请先保存API","Storage data for "+methodSignature+" has not been created, please save the API first");
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification(content, MessageType.INFO).notify(project);
        } catch (Exception e) {
            // Any failure while resolving or opening the file ends here with a generic error
            // notification.
            String content = LocalizationUtil.chooseByLanguage("数据未找到","Data can not be found");
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification(content, MessageType.ERROR).notify(project);
        }
    }
}
