/*
 * Editor action for files ending in ".rapi": update shows it only for such files. performAction
 * parses the file as JSON to get the saved request's class, method and collection file path. It
 * loads the collection detail from that path, finds the class in project scope and the first
 * method of that name, and navigates to it. Later, on the UI thread, it brings up the "Fast
 * Request" tool window, resolves the method's name when one was found, and hands the detail and
 * its active parameter group to ApiRefreshService. An exception thrown before that deferred work
 * is queued ends in a "Data parse error" notification.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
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
import com.intellij.util.ThrowableRunnable;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroupCollection;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 从 编辑器打开
 */
public class OpenApiAction extends BaseAction {
    public OpenApiAction() {
        super("Open Api", "Open Api", PluginIcons.ICON_FASTREQUEST_STATIC_PINK);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        // A missing or blank file is ignored without a notification, instead of failing in the
        // parser.
        if (file == null || StringUtils.isBlank(editor.getDocument().getText())) {
            return;
        }
        try {
            // The expected shape is a top-level "filePath" plus a "paramGroup" object with
            // "className" and "method". A missing paramGroup makes the next line throw, which the
            // outer catch reports as a parse error.
            JSONObject configuration = JSON.parseObject(file.getText());
            JSONObject paramGroup = configuration.getJSONObject("paramGroup");
            String className = paramGroup.getString("className");
            String method = paramGroup.getString("method");
            String filePath = configuration.getString("filePath");
            CollectionConfiguration.CollectionDetail detail = CollectionDetailLoader.loadCollectionDetailByPath(project, filePath);
            // A null detail ends the action silently, with no notification.
            if (detail == null) {
                return;
            }
            PsiClass clazz = null;
            // With a single argument this is a not-blank check; a blank class name skips the
            // lookup and leaves clazz null.
            if (StringUtils.isNoneBlank(className)) {
                try {
                    clazz = JavaPsiFacade.getInstance(project)
                            .findClass(className, ProjectScope.getProjectScope(project));
                } catch (IndexNotReadyException indexNotReadyException) {
                    // Class lookup needs the index; in dumb mode the user is told, and the action
                    // goes on without a target method.
                    NotificationHelper.info("Index should be ready first")
                            .notify(project);
                }
            }
            PsiMethod target = null;
            if (clazz != null) {
                // The search includes inherited methods, and the first match is taken, so with
                // overloads the result depends on the order returned.
                PsiMethod[] methods = clazz.findMethodsByName(method, true);
                if (methods.length > 0) {
                    target = methods[0];
                    PsiMethod finalTarget = target;
                    ApplicationManager.getApplication().invokeLater(() -> PsiNavigateUtil.navigate(finalTarget));
                } else {
                    NotificationHelper.info("Method not found")
                            .notify(project);
                }
            }
            // Copies target into an effectively final local for the lambda, since target is
            // reassigned above.
            PsiMethod finalTarget = target;
            ApplicationManager.getApplication().invokeLater(() -> {
                ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
                if (toolWindow != null) {
                    // A window that is already active keeps its current tab; the first content tab
                    // is selected only when the window is being activated here.
                    if (!toolWindow.isActive()) {
                        toolWindow.activate(null);
                        Content content = toolWindow.getContentManager().getContent(0);
                        assert content != null;
                        toolWindow.getContentManager().setSelectedContent(content);
                    }
                }
                // Runs the resolution and detail loading with slow-operation checks allowed, since
                // this block runs on the UI thread.
                SlowOperations.allowSlowOperations((ThrowableRunnable<RuntimeException>) () -> {
                    if (finalTarget != null) {
                        ApplicationManager.getApplication().getService(EndpointNameResolver.class).resolveName(finalTarget);
                    }
                    // The detail is handed over even when no method was found, so the tool window
                    // still shows the saved request.
                    ApiRefreshService.getInstance(project).setDetail(detail, (ParamGroupCollection) detail.getApiParamGroup().get(detail.getActiveGroup()));
                });
            });
        } catch (Exception ex) {
            NotificationHelper.info("Data parse error")
                    .notify(project);
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // The action is hidden and disabled unless an editor, a project and a backing file whose
        // name ends with ".rapi" are all present.
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null || e.getProject() == null) {
            e.getPresentation().setEnabledAndVisible(false);
            return;
        }
        VirtualFile virtualFile = FileDocumentManager.getInstance().getFile(editor.getDocument());
        e.getPresentation().setEnabledAndVisible(virtualFile != null && virtualFile.getName().endsWith(".rapi"));
    }
}
