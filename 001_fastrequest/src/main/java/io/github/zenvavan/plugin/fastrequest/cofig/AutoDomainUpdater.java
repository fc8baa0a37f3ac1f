/*
 * Fills in domain settings from a startup class's configuration when the global auto-domain flag
 * is on. updateDomain loads the shared project configuration and, through DomainConfigLoader, the
 * module name, port, context path and active environment. Any missing module, environment or
 * localhost address is added. When an address was added or filled in, it enables that module and
 * environment, saves and applies the shared configuration, refreshes and shows a notification.
 * When the module was already listed, it enables it and refreshes.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.DomainConfig;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 根据配置文件自动补全域名配置信息
 **/
public class AutoDomainUpdater {

    /**
     * The three lists come from projectModel and are changed in place, so the later save writes
     * these edits; with the flag off nothing is read or written.
     */
    public static void updateDomain(Project project, FastRequestCurrentProjectLocalConfiguration fastRequestCurrentProjectLocalConfiguration, PsiElement startupClass) {
        if (!FastRequestComponent.getInstance().getState().getAutoDomainFlag()) {
            return;
        }
        FastRequestCurrentProjectShareConfiguration projectModel = ProjectConfigs.loadShareConfig(project);

        DomainConfig domainConfig = DomainConfigLoader.loadDomainConfig(startupClass);
        List<String> envList = projectModel.getEnvList();
        List<String> projectList = projectModel.getProjectList();
        List<NameGroup> dataList = projectModel.getDataList();
        String projectName = domainConfig.getModuleName();

        boolean updated = false;
        boolean switchProject = false;
        String host = "http://localhost:" + domainConfig.getPort() + domainConfig.getContextPath();

        // 更新项目
        if (!projectList.contains(projectName)) {
            // 当前项目列表不包含该项目
            projectList.add(projectName);
        } else {
            // An already listed module does not set updated by itself; it leads to the switch-only
            // branch at the end, which still runs after the update branch when both flags are
            // true.
            switchProject = true;
        }

        // 更新环境
        String activeEnv = domainConfig.getActiveEnv();
        if (!envList.contains(activeEnv)) {
            envList.add(activeEnv);
        }


        // The lookup is by exact module name and takes the first match, so among duplicated name
        // groups only the first one gets updated.
        NameGroup group = dataList.stream().filter(e -> projectName.equals(e.getName())).findFirst().orElse(null);

        // 更新地址
        if (null != group) {
            List<HostGroup> hostGroup = group.getHostGroup();
            // An existing entry with a non-blank URL is left alone, so an address already entered
            // is never overwritten.
            HostGroup targetHostGroup = hostGroup.stream().filter(e -> activeEnv.equals(e.getEnv())).findFirst().orElse(null);
            if (null == targetHostGroup) {
                // 当前项目缺少对应环境的地址
                hostGroup.add(new HostGroup(activeEnv, host));
                updated = true;
            } else if (StringUtils.isBlank(targetHostGroup.getUrl())) {
                //　当前项目对应环境的存在，但是没有地址信息
                targetHostGroup.setUrl(host);
                updated = true;
            }
        } else {
            // 项目不存在
            dataList.add(new NameGroup(projectName, Lists.newArrayList(new HostGroup(activeEnv, host))));
            updated = true;
        }

        // The enabled project and environment are set before saving and refreshing, so they are in
        // place when refresh runs.
        if (updated) {
            //域名更新，触发切换动作
            fastRequestCurrentProjectLocalConfiguration.setEnableProject(projectName);
            fastRequestCurrentProjectLocalConfiguration.setEnableEnv(activeEnv);
            ProjectConfigs.saveShareConfig(project, projectModel);
            DocGenerator serviceHandler = ApiRefreshService.getInstance(project);
            serviceHandler.applyShareConfig(projectModel);
            serviceHandler.refresh();

            String powerByAutoDomain = LocalizationUtil.chooseByLanguage("->来自自动域名", " -> Power by auto domain");

            NotificationHelper.info(LocalizationUtil.chooseByLanguage("域名更新成功", "Domain update success"))
                    .addAction(ActionManager.getInstance().getAction("fastRequest.openDomainConfigAction"))
                    .addAction(new OpenLinkAction(powerByAutoDomain, LocalizationUtil.getApiUrl("/guide/features/autoDomain.html")))
                    .notify(project);

        }

        // Only the enabled project changes here; the enabled environment and the shared
        // configuration are left as they are.
        if (switchProject) {
            //仅切换项目
            fastRequestCurrentProjectLocalConfiguration.setEnableProject(projectName);
            DocGenerator serviceHandler = ApiRefreshService.getInstance(project);
            serviceHandler.refresh();
        }
    }

}
