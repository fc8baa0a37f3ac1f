/*
 * Lets a user jump from an open .rapi file to the API it describes. update enables the action only
 * for such files. doActionPerformed parses the file's text as JSON and loads the stored collection
 * detail from its filePath. It then finds the named class and method in the project and navigates
 * to the method. Finally, on the event thread, it brings up the Fast Request tool window and syncs
 * the method and the active parameter group into it. Parse or lookup failures end in a
 * notification instead of an exception.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.ProjectScope;
import com.intellij.ui.content.Content;
import com.intellij.util.PsiNavigateUtil;
import com.intellij.util.SlowOperations;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class OpenRfrToolWindowFromStoreAction extends BaseAction {
    public OpenRfrToolWindowFromStoreAction() {
        super("Open Api", "Open Api", PluginIcons.ICON_FASTREQUEST_STATIC_PINK);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }
        PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        // A document that is empty or holds only whitespace stops the action before any JSON
        // parsing.
        if (psiFile == null || StringUtils.isBlank(editor.getDocument().getText())) {
            return;
        }
        try {
            // The JSON must be an object with a paramGroup object holding className and method,
            // plus a top-level filePath. Any exception while reading these lands in the catch
            // below as "Data parse error".
            JSONObject jsonObject = JSON.parseObject(psiFile.getText());
            JSONObject methodJsonObject = jsonObject.getJSONObject("paramGroup");
            String className = methodJsonObject.getString("className");
            String methodName = methodJsonObject.getString("method");
            String filePath = jsonObject.getString("filePath");
            CollectionConfiguration.CollectionDetail collectionDetail = CollectionLoader.loadCollectionDetail(project, filePath);
            // A file path with no stored collection ends the action silently, with no
            // notification.
            if (collectionDetail == null) {
                return;
            }

            PsiClass pc = null;
            // If the index is still being built, the lookup throws IndexNotReadyException. The
            // user is told, pc stays null, and the flow continues with the param group sync only.
            if (StringUtils.isNoneBlank(className)) {
                try {
                    pc =JavaPsiFacade.getInstance(project).findClass(className, ProjectScope.getProjectScope(project));
                }catch (IndexNotReadyException e1){
                    NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                            .createNotification("Index should be ready first", MessageType.INFO)
                            .notify(project);
                }
            }
            PsiMethod method = null;
            if (pc != null) {
                // Passing true also searches superclasses. When several overloads share the name,
                // the first one returned is used.
                PsiMethod[] methodsByName = pc.findMethodsByName(methodName, true);
                if (methodsByName.length > 0) {
                    method = methodsByName[0];
                    final PsiMethod method1 = method;
                    // Navigation is deferred to the event dispatch thread through invokeLater.
                    ApplicationManager.getApplication().invokeLater(() -> {
                        PsiNavigateUtil.navigate(method1);
                    });
                } else {
                    NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                            .createNotification("Method not found", MessageType.ERROR)
                            .notify(project);
                }
            }
            // An effectively final copy the later lambda can capture. It is null when the class or
            // method was not found, and then only the param group is synced.
            final PsiMethod method2 = method;
            // This lambda runs after doActionPerformed has returned, so exceptions thrown inside
            // it are not caught by the surrounding try.
            ApplicationManager.getApplication().invokeLater(() -> {
                ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
                // The window is activated and its first content tab selected only when it exists
                // and is not already active.
                if (toolWindow != null && !toolWindow.isActive()) {
                    toolWindow.activate(null);
                    Content content = toolWindow.getContentManager().getContent(0);
                    assert content != null;
                    toolWindow.getContentManager().setSelectedContent(content);
                }
                // Both sync calls run inside allowSlowOperations. The method sync, when there is a
                // method, always comes before the param group sync for the active group.
                SlowOperations.allowSlowOperations(()->{
                    if (method2 != null) {
                        ApiRefreshService.getInstance(project).syncMethod(method2);
                    }
                    ApiRefreshService.getInstance(project).syncParamGroup(collectionDetail, collectionDetail.getApiParamGroup().get(collectionDetail.getActiveGroup()));
                });
            });
        } catch (Exception exception) {
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification("Data parse error", MessageType.ERROR)
                    .notify(project);
            return;
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor != null && e.getProject() != null) {
            VirtualFile file = FileDocumentManager.getInstance().getFile(editor.getDocument());
            boolean endWith = file != null && file.getName().endsWith(".rapi");
            e.getPresentation().setEnabledAndVisible(endWith);
        } else {
            e.getPresentation().setEnabledAndVisible(false);
        }
    }
}
