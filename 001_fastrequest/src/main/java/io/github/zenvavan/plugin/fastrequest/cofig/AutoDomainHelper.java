/*
 * Adds the module and active environment of the given element to the project's shared domain
 * config, with a localhost URL built from its detected port and context path, but only when the
 * global auto-domain setting is on. The module and environment lists are updated first, and the
 * URL is written only if either of them gained an entry. After such a change it selects that
 * module and environment in the local config, saves the shared config, hands it to the project's
 * DocGenerator and reloads it, then shows a notification.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.psi.PsiElement;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.DomainConfig;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;

import java.util.List;

public class AutoDomainHelper {
    public static void updateDomain(Project project, FastRequestCurrentProjectLocalConfiguration currentConfig, PsiElement currentPsiElement) {
        if (!FastRequestComponent.getInstance().getState().getAutoDomainFlag()) {
            return;
        }
        FastRequestCurrentProjectShareConfiguration shareConfiguration = ProjectConfigs.loadShareConfig(project);
        DomainConfig domainConfig = DomainConfigFactory.create(currentPsiElement);
        List<String> envList = shareConfiguration.getEnvList();
        List<String> projectList = shareConfiguration.getProjectList();
        List<NameGroup> dataList = shareConfiguration.getDataList();
        boolean hasAdd = false;
        String moduleName = domainConfig.getModuleName();
        String url = "http://localhost:" + domainConfig.getPort() + domainConfig.getContextPath();
        if (!projectList.contains(moduleName)) {
            projectList.add(moduleName);
            hasAdd = true;
        }
        String activeEnv = domainConfig.getActiveEnv();
        if (!envList.contains(activeEnv)) {
            envList.add(activeEnv);
            hasAdd = true;
        }

        // If both the module and the environment were already listed, nothing below runs, so an
        // existing entry keeps its old URL even when the detected port has changed.
        if (hasAdd) {
            // Only the first NameGroup with this module name is used; later groups with the same
            // name are left as they are.
            NameGroup nameGroup = dataList.stream().filter(i -> moduleName.equals(i.getName())).findFirst().orElse(null);
            if (nameGroup != null) {
                List<HostGroup> hostGroup = nameGroup.getHostGroup();
                HostGroup newHostGroup = hostGroup.stream().filter(i -> activeEnv.equals(i.getEnv())).findFirst().orElse(null);
                if (newHostGroup == null) {
                    hostGroup.add(new HostGroup(activeEnv, url));
                } else {
                    // The environment entry can already exist under a known module when only the
                    // module list was missing the name, so the URL is overwritten instead of being
                    // duplicated.
                    newHostGroup.setUrl(url);
                }

            } else {
                dataList.add(new NameGroup(moduleName, Lists.newArrayList(
                        new HostGroup(activeEnv, url)
                )));
            }

            currentConfig.setEnableProject(moduleName);
            currentConfig.setEnableEnv(activeEnv);
            // The shared config is saved before the DocGenerator gets it and reloads, so the
            // reload works from the stored state.
            ProjectConfigs.saveShareConfig(project, shareConfiguration);
            DocGenerator apiSyncService = ApiRefreshService.getInstance(project);
            apiSyncService.saveConfiguration(shareConfiguration);
            apiSyncService.reload();

            String actionText = LocalizationUtil.chooseByLanguage("->来自自动域名", " -> Power by auto domain");

            String title = LocalizationUtil.chooseByLanguage("域名更新成功", "Domain update success");
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                    .createNotification(title, MessageType.INFO)
                    .addAction(ActionManager.getInstance().getAction("fastRequest.openDomainConfigAction"))
                    .addAction(new OpenLinkAction(actionText, LocalizationUtil.getApiUrl("/guide/features/autoDomain.html")))
                    .notify(project);
        }
    }
}
