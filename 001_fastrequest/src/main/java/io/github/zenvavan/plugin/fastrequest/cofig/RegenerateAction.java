/*
 * Rebuilds the stored request for the endpoint last generated in the plugin. performAction picks a
 * DocGenerator, converts its collection detail together with the project's current param group
 * state into a ParamGroup, and reads the class and method names from it. With no class name it
 * shows an error notification whose action opens a documentation page. Otherwise it looks up the
 * class, takes the first method with that name, resolves the endpoint name for it and asks the
 * generator to update.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.PsiNavigateUtil;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 重新生成一下数据
 */
public class RegenerateAction extends BaseAction {

    /**
     * Used only to log a failure to open the documentation page in the browser.
     */
    private static final Logger logger = Logger.getInstance(RegenerateAction.class);

    public RegenerateAction() {
        // The same localized "regenerate" text serves as both the action's text and its
        // description, shown with the redo icon.
        super(LocalizationUtil.getMessage("regenerate"), LocalizationUtil.getMessage("regenerate"), PluginIcons.REDO);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return;
        DocGenerator docGenerator;
        // A handler already set on the action takes precedence; without one, the project's
        // ApiRefreshService acts as the generator.
        if (getHandler() != null) {
            docGenerator = getHandler();
        } else {
            docGenerator = ApiRefreshService.getInstance(project);
        }
        ParamGroup newGroup = ParamGroupConverter.convertToParamGroup(docGenerator.getCollectionDetail(),
                FastRequestCurrentParamGroupComponent.getInstance(project).getState());
        assert newGroup != null;
        String className = newGroup.getClassName();
        String requestMethod = newGroup.getMethod();
        // A blank class name means nothing has been generated yet, so there is no class to look up
        // and rebuild from.
        if (StringUtils.isBlank(className)) {
            NotificationHelper
                    .errorDefault("You should generate first")
                    .addAction(
                            new NotificationAction("Document") {
                                @Override
                                public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                                    Desktop desktop = Desktop.getDesktop();
                                    // The page opens only where the desktop supports browsing;
                                    // elsewhere clicking the notification action does nothing.
                                    if (desktop.isSupported(Desktop.Action.BROWSE)) {
                                        try {
                                            // The localized "language" message decides whether the
                                            // Chinese or the English page is opened.
                                            if ("zh".equals(LocalizationUtil.getMessage("language"))) {
                                                desktop.browse(URI.create("https://docs.example/cn/guide/feature.html#%E9%87%8D%E6%96%B0%E7%94%9F%E5%AD%98%E8%AF%B7%E6%B1%82"));
                                            } else {
                                                desktop.browse(URI.create(String.format("%s/guide/feature.html#regenetate", "https://docs.example/en")));
                                            }
                                        } catch (IOException ex) {
                                            logger.error("open url fail:%s/guide/feature.html#regenetate", ex, "https://docs.example/en");
                                        }
                                    }
                                }
                            }
                    )
                    .notify(project);
            // Stops here so no class lookup runs with a blank name.
            return;
        }

        // everythingScope searches library classes as well as project sources, so the stored class
        // is found wherever it lives.
        PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(className, GlobalSearchScope.everythingScope(project));
        if (psiClass != null) {
            // Passing true also searches superclasses; when several methods share the name, only
            // the first match is used.
            PsiMethod[] methods = psiClass.findMethodsByName(requestMethod, true);
            if (methods.length > 0) {
                PsiMethod first = methods[0];
                // The editor jumps to the method only when the generator has no collection detail.
                if (docGenerator.getCollectionDetail() == null) {
                    PsiNavigateUtil.navigate(first);
                }
                EndpointNameResolver endpointNameResolver = ApplicationManager.getApplication().getService(EndpointNameResolver.class);
                endpointNameResolver.resolveName(first);
                // Regenerates the data with update(true, null) once the name of the method just
                // found has been resolved.
                docGenerator.update(true, null);
            }
        }
    }
}
