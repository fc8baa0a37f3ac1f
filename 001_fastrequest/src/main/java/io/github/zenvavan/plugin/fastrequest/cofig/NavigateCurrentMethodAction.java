/*
 * Moves the editor to the source method behind the request currently shown in the tool window. The
 * handler's collection detail and the project's saved parameter-group state are turned into a
 * ParamGroup. Its fully qualified class name is resolved through the Java PSI index, and
 * navigation goes to the first method with its stored name, inherited methods included. A missing
 * project, group, class name or class ends the action silently, while an unready index or an
 * unknown method shows an error notification.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.IndexNotReadyException;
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

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class NavigateCurrentMethodAction extends BaseAction {
    public NavigateCurrentMethodAction() {
        super(LocalizationUtil.getMessage("NavigateCurrentMethod"), LocalizationUtil.getMessage("NavigateCurrentMethod"), PluginIcons.LOCATE);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        Project finalProject = project;
        // Uses the bound handler when there is one, otherwise the project-level ApiRefreshService.
        DocGenerator actionCallback = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
        //读取当前方法保存信息
        ParamGroup paramGroup = ParamGroupConverter.convertToParamGroup(actionCallback.getCollectionDetail(),
                FastRequestCurrentParamGroupComponent.getInstance(finalProject).getState());
        // Nothing to navigate to when no group can be built.
        if (paramGroup == null) {
            return;
        }
        String fullClassName = paramGroup.getClassName();
        String method = paramGroup.getMethod();
        JavaPsiFacade instance = JavaPsiFacade.getInstance(finalProject);
        if (StringUtils.isBlank(fullClassName)) {
            return;
        }
        PsiClass psiClass = null;
        try {
            // everythingScope covers libraries as well as project sources, so classes from
            // dependencies can be found too.
            psiClass = instance.findClass(fullClassName, GlobalSearchScope.everythingScope(finalProject));
        } catch (IndexNotReadyException exception) {
            NotificationHelper.errorDefault("Index should be ready first").notify(finalProject);
        }
        if (psiClass == null) {
            return;
        }
        // Passing true also searches superclasses; lookup is by name alone, so with overloads the
        // first match wins.
        PsiMethod[] methodsByName = psiClass.findMethodsByName(method, true);
        if (methodsByName.length > 0) {
            // invokeLater defers navigation to the UI thread, where it runs after this action
            // returns.
            ApplicationManager.getApplication().invokeLater(() -> PsiNavigateUtil.navigate(methodsByName[0]));
        } else {
            NotificationHelper.errorDefault("Method not found").notify(finalProject);
        }
    }

}
