/*
 * Adds a clickable gutter icon to the key of a server.port or server.servlet.context-path
 * property. On click, it takes a module name, an environment and a local base URL from the
 * properties file and lets the user edit them in a dialog. The result is merged into the project's
 * shared host configuration. Each call to getLineMarkerInfo first loads the shared, local and
 * global configurations, and the click handler changes the lists of that loaded shared
 * configuration in place. It then saves the configuration, pushes it to the API refresh service,
 * refreshes, and shows a notification linking to the domain settings action.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesImplUtil;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.lang.properties.psi.impl.PropertyKeyImpl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FieldConfig;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;
import io.github.zenvavan.plugin.fastrequest.ui.IconFactory;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FastRequestPropertiesLineMarkerProvider implements LineMarkerProvider {

    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
        Project project = element.getProject();

        // The configurations are loaded for every element the provider sees, including those that
        // end up with no marker.
        FastRequestCurrentProjectShareConfiguration fastRequestCurrentProjectShareConfiguration = ProjectConfigs.loadShareConfig(project);

        FastRequestCurrentProjectLocalConfiguration fastRequestCurrentProjectLocalConfiguration = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();

        FastRequestConfiguration fastRequestConfiguration = FastRequestComponent.getInstance().getState();
        assert fastRequestConfiguration != null;

        // The icon animates only when both the project-local method-icon flag and the global
        // animate flag are true.
        Icon icon = IconFactory.getIcon("21d789", 12, fastRequestCurrentProjectLocalConfiguration.getMethodIconAnimate() && fastRequestConfiguration.getGlobalAnimateFlag());
        // The click handler captures these lists and changes them in place, so its additions land
        // in the same object saved later.
        List<String> envList = fastRequestCurrentProjectShareConfiguration.getEnvList();
        List<String> projectList = fastRequestCurrentProjectShareConfiguration.getProjectList();
        List<NameGroup> dataList = fastRequestCurrentProjectShareConfiguration.getDataList();
        // Only property keys whose parent is a property can get a marker; every other element
        // returns null.
        if (element instanceof PropertyKeyImpl && element.getParent() instanceof PropertyImpl) {
            if (!judgeElement(element)) {
                return null;
            }
            PropertyImpl parent = (PropertyImpl) element.getParent();
            // The marker is anchored on the key but spans the whole property's text range, and its
            // tooltip text is fixed.
            LineMarkerInfo<PsiElement> info = new LineMarkerInfo(element, parent.getTextRange(), icon,
                    psiElement -> "Generate config of this module",
                    (e, elt) -> {
                        PsiFile file = parent.getContainingFile();
                        String name = file.getName();
                        // The environment comes from the file name: for
                        // "application-dev.properties" the text between the first "-" and the next
                        // "." is "dev". For "application.properties" there is no "-", so the
                        // result is blank and "local" is used.
                        String substringBetween = StringUtils.substringBetween(name, "-", ".");
                        String env = StringUtils.isBlank(substringBetween) ? "local" : substringBetween;
                        IProperty property = PropertiesImplUtil.getPropertiesFile(file).findPropertyByKey("server.port");
                        // If the file has no server.port key, the port falls back to 8080.
                        String port = "8080";
                        if (property != null) {
                            port = property.getValue();
                        }
                        property = PropertiesImplUtil.getPropertiesFile(file).findPropertyByKey("server.servlet.context-path");
                        String path = "";
                        if (property != null) {
                            String value = property.getValue();
                            // Normalizes the context path: "/" becomes "", "api" becomes "/api",
                            // and any value that already contains "/" (such as "/api") is kept
                            // unchanged.
                            path = "/".equals(value) ? "" : value.contains("/") ? value : "/" + value;
                        }
                        Module module = ModuleUtil.findModuleForPsiElement(element);
                        String moduleName = "";
                        if (module != null) {
                            // Every ".main" in the module name is removed, so "demo.main" becomes
                            // "demo"; without a module the name stays empty.
                            moduleName = module.getName().replace(".main", "");
                        }
                        String url = "http://localhost:" + port + path;
                        FieldConfigDialog dialog = new FieldConfigDialog(LocalizationUtil.chooseByLanguage("域名配置", "Domain config"),
                                Lists.newArrayList(new FieldConfig(LocalizationUtil.getMessage("ProjectName"), moduleName),
                                        new FieldConfig(LocalizationUtil.getMessage("Env"), env),
                                        new FieldConfig(LocalizationUtil.getMessage("EnvProject"), url)
                                ));
                        boolean b = dialog.showAndGet();
                        if (b) {
                            // The dialog returns the values in the order of its field list:
                            // project name, environment, URL.
                            List<String> value = dialog.getValue();
                            String projectName = value.get(0);
                            String envName = value.get(1);
                            String envProject = value.get(2);

                            // The environment and project names are added only when absent, so
                            // repeated clicks do not duplicate them.
                            if (!envList.contains(envName)) {
                                envList.add(envName);
                            }
                            if (!projectList.contains(projectName)) {
                                projectList.add(projectName);
                            }
                            // If a group with this project name exists, the URL of its matching
                            // environment is updated or a new host entry is appended. Otherwise a
                            // new group is created holding a single host entry.
                            NameGroup nameGroup = dataList.stream()
                                    .filter(it -> projectName.equals(it.getName()))
                                    .findFirst()
                                    .orElse(null);
                            if (nameGroup != null) {
                                List<HostGroup> hostGroupList = nameGroup.getHostGroup();
                                HostGroup hostGroup = hostGroupList.stream()
                                        .filter(it -> envName.equals(it.getEnv()))
                                        .findFirst()
                                        .orElse(null);
                                if (hostGroup == null) {
                                    hostGroupList.add(new HostGroup(envName, envProject));
                                } else {
                                    hostGroup.setUrl(envProject);
                                }
                            } else {
                                dataList.add(new NameGroup(projectName, Lists.newArrayList(new HostGroup(envName, envProject))));
                            }
                            // The confirmed project and environment become the active selection in
                            // the project-local configuration.
                            fastRequestCurrentProjectLocalConfiguration.setEnableProject(projectName);
                            fastRequestCurrentProjectLocalConfiguration.setEnableEnv(envName);
                            // The configuration is saved first, then applied to the refresh
                            // service, and only then is a refresh triggered.
                            ProjectConfigs.saveShareConfig(project, fastRequestCurrentProjectShareConfiguration);
                            DocGenerator actionCallback = ApiRefreshService.getInstance(project);
                            actionCallback.applyShareConfig(fastRequestCurrentProjectShareConfiguration);
                            actionCallback.refresh();
                            NotificationHelper.info(LocalizationUtil.chooseByLanguage("域名更新成功", "Domain update success"))
                                    .addAction(ActionManager.getInstance().getAction("fastRequest.openDomainConfigAction"))
                                    .notify(project);
                        }
                    }, GutterIconRenderer.Alignment.LEFT, () -> "fastRequest");
            info.createGutterRenderer();

            return info;
        }
        return null;
    }

    /**
     * Returns true only when the parent property's name is exactly one of the two server keys. The
     * cast relies on the caller having already checked that the parent is a PropertyImpl.
     */
    private boolean judgeElement(@NotNull PsiElement psiElement) {
        PropertyImpl parent = ((PropertyImpl) psiElement.getParent());
        return "server.port".equals(parent.getName()) || "server.servlet.context-path".equals(parent.getName());
    }
}
