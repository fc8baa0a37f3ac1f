/*
 * Moves the editor to the Java method last recorded for the project. It reads the class name and
 * method name from the project's FastRequestCurrentParamGroupComponent state. It then resolves the
 * class by qualified name over the whole project and library scope and opens the first method with
 * that name. Nothing happens when there is no project or no stored class name, and a class that
 * cannot be found is ignored without a message.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.PsiNavigateUtil;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class NavigateCurrentMethodAction extends BaseAction {
    public NavigateCurrentMethodAction() {
        super(LocalizationUtil.getMessage("NavigateCurrentMethod"), LocalizationUtil.getMessage("NavigateCurrentMethod"), PluginIcons.ICON_LOCAL_SCOPE);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            return;
        }
        FastRequestCurrentParamGroupComponent paramGroupComponent = FastRequestCurrentParamGroupComponent.getInstance(project);
        ParamGroup state = paramGroupComponent.getState();
        assert state != null;
        String className = state.getClassName();
        String method = state.getMethod();
        PsiClass psiClass = null;
        if (StringUtils.isBlank(className)) {
            return;
        }
        try {
            // findClass needs the index, so it throws IndexNotReadyException while indexing runs.
            // In that case the user gets a notice and psiClass stays null, which skips the method
            // lookup below.
            psiClass = JavaPsiFacade.getInstance(project).findClass(className, GlobalSearchScope.everythingScope(project));
        } catch (IndexNotReadyException exx) {
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification("Index should be ready first", MessageType.INFO).notify(project);
        }
        if (psiClass != null) {
            // Passing true also searches superclasses. Only the method name is stored and matched,
            // so with overloads navigation goes to whichever method comes first in the array.
            PsiMethod[] psiMethods = psiClass.findMethodsByName(method, true);
            if (psiMethods.length > 0) {
                // Navigation is posted with invokeLater, so it runs on the event dispatch thread
                // after this handler returns.
                ApplicationManager.getApplication().invokeLater(() -> PsiNavigateUtil.navigate(psiMethods[0]));
            } else {
                NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                        .createNotification("Method not found", MessageType.INFO).notify(project);
            }
        }

    }
}
