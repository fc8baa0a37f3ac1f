/*
 * Adds a gutter marker to YAML keys whose full path is server.port or server.servlet.context-path,
 * and lets the user turn that file into a domain entry for the project. Clicking the marker opens
 * a dialog prefilled with the module name, an environment taken from the file name, and a
 * localhost URL built from the port and context path. When the dialog is confirmed, the entry is
 * merged into the shared project configuration, which is then saved. The chosen project and
 * environment become the active ones in the local configuration. The refresh service is then
 * updated and the UI redrawn.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FieldConfig;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;
import io.github.zenvavan.plugin.fastrequest.ui.IconFactory;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.YAMLTokenTypes;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class FastRequestYamlLineMarkerProvider implements LineMarkerProvider {

    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
        Project project = element.getProject();
        FastRequestCurrentProjectShareConfiguration projectState = ProjectConfigs.loadShareConfig(project);
        FastRequestCurrentProjectLocalConfiguration config = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        // 获取配置
        FastRequestComponent instance = FastRequestComponent.getInstance();
        FastRequestConfiguration state = instance.getState();
        // This only runs when assertions are enabled; otherwise a null state fails at the icon
        // call below.
        assert state != null;
        // 获取图标
        Icon icon = IconFactory.getIcon("21d789",12, config.getMethodIconAnimate() && state.getGlobalAnimateFlag());
        // The click handler below adds to these lists and then saves projectState.
        List<String> envList = projectState.getEnvList();
        List<String> projectList = projectState.getProjectList();
        List<NameGroup> dataList = projectState.getDataList();

        // Matching the key token rather than the YAMLKeyValue anchors one marker on the leaf; the
        // parent check also makes the cast at the next steps valid.
        if (element instanceof LeafPsiElement && ((LeafPsiElement)element).getElementType().equals(YAMLTokenTypes.SCALAR_KEY) && element.getParent() instanceof YAMLKeyValue) {
            // 根据location判断实际要在哪个元素providerLineMaker
            if (!this.isServerConfigKey(element)) {
                return null;
            }
            YAMLKeyValue ymlKey = (YAMLKeyValue) element.getParent();
            // The marker is anchored to the leaf key, but its range covers the whole key-value.
            LineMarkerInfo info = new LineMarkerInfo(element, ymlKey.getTextRange(), icon, e -> "Generate config of this module",
                    (MouseEvent e, PsiElement elt) -> {
                // 获取端口配置
                YAMLKeyValue serverPort = YAMLUtil.getQualifiedKeyInFile((YAMLFile) ymlKey.getContainingFile(), Lists.newArrayList("server", "port"));
                // 获取环境名称
                String envName = StringUtils.substringBetween(ymlKey.getContainingFile().getName(), "-", ".");
                // The environment is the text between the first "-" and the following "." in the
                // file name, so application-dev.yml gives "dev"; application.yml has no "-",
                // substringBetween returns null, and "local" is used.
                if (StringUtils.isBlank(envName)) {
                    envName = "local";
                }
                // 获取端口号
                String serverPortStr = "8080";
                // Falls back to 8080 when server.port is missing.
                if (serverPort != null) {
                    serverPortStr = serverPort.getValueText();
                }
                // 获取contextPath
                YAMLKeyValue contextPathItem = YAMLUtil.getQualifiedKeyInFile((YAMLFile) ymlKey.getContainingFile(), Lists.newArrayList("server", "servlet", "context-path"));
                String contextPath = "";
                if (contextPathItem != null) {
                    contextPath = contextPathItem.getValueText();
                }
                // Normalises the context path: "/" becomes "", "api" becomes "/api", and any value
                // already containing a slash, such as "/api", is kept unchanged.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(contextPath)) {
                    if ("/".equals(contextPath)) {
                        contextPath = "";
                    } else if (contextPath.contains("/")) {
                    } else {
                        contextPath = "/" + contextPath;
                    }
                }

                // 获取projectName
                Module module = ModuleUtil.findModuleForPsiElement(element);
                String projectName = "";
                if (module != null) {
                    // Removes every ".main" in the module name, so "demo.main" gives "demo".
                    projectName = module.getName().replace(".main","");
                }
                // 构建上下文
                String contextUrl = "http://localhost:" + serverPortStr + contextPath;
                // The field order here (project, env, URL) fixes the indices 0, 1 and 2 read from
                // getValue below.
                FieldConfigDialog dialog = new FieldConfigDialog(LocalizationUtil.chooseByLanguage("域名配置", "Domain config"), Lists.newArrayList(
                            new FieldConfig(LocalizationUtil.getMessage("ProjectName"), projectName),
                            new FieldConfig(LocalizationUtil.getMessage("Env"), envName),
                            new FieldConfig(LocalizationUtil.getMessage("EnvProject"), contextUrl)
                        )
                    );
                if (dialog.showAndGet()) {
                    List<String> value = dialog.getValue();
                    String projectNameInput = value.get(0);
                    String envNameInput = value.get(1);
                    String contextUrlInput = value.get(2);

                    // 更新项目配置
                    if (!envList.contains(envNameInput)) {
                        envList.add(envNameInput);
                    }
                    if (!projectList.contains(projectNameInput)) {
                        projectList.add(projectNameInput);
                    }
                    // Only the first group with the same name is used; if there is none, a new
                    // group holding a single host entry is created.
                    NameGroup targetNameGroup = dataList.stream().filter(t -> projectNameInput.equals(t.getName())).findFirst().orElse(null);
                    if (targetNameGroup != null) {
                        // 覆盖或者更新当前项目配置组下的环境配置组
                        List<HostGroup> hostGroupList = targetNameGroup.getHostGroup();
                        HostGroup targetHostGroup = hostGroupList.stream().filter(f -> envNameInput.equals(f.getEnv())).findFirst().orElse(null);
                        // An existing environment in the group has its URL overwritten; otherwise
                        // a new host entry is appended.
                        if (targetHostGroup == null) {
                            // 送入数组
                            hostGroupList.add(new HostGroup(envNameInput, contextUrlInput));
                        } else {
                            // 更新
                            targetHostGroup.setUrl(contextUrlInput);
                        }
                    } else {
                        // 都不存在的话, 创建配置
                        dataList.add(new NameGroup(projectNameInput, Lists.newArrayList(new HostGroup(envNameInput, contextUrlInput))));
                    }

                    // 更新本地配置
                    config.setEnableProject(projectNameInput);
                    config.setEnableEnv(envNameInput);
                    // 更新到文件
                    ProjectConfigs.saveShareConfig(project, projectState);
                    // 更新配置文件
                    DocGenerator instance1 = ApiRefreshService.getInstance(project);
                    // The new share config is applied before refresh so that the redrawn UI uses
                    // it.
                    instance1.applyShareConfig(projectState);
                    // 刷新ui界面
                    instance1.refresh();
                    String title = LocalizationUtil.chooseByLanguage("域名更新成功", "Domain update success");
                    // Confirms the update with an info notification that carries the domain config
                    // action.
                    NotificationGroupManager.getInstance().
                            getNotificationGroup("FastRequest")
                            .createNotification(title, MessageType.INFO)
                            .addAction(ActionManager.getInstance().getAction("fastRequest.openDomainConfigAction"))
                            .notify(project);

                }
            },
                GutterIconRenderer.Alignment.LEFT, () -> "fastRequest");
            // The renderer this returns is not kept.
            info.createGutterRenderer();

            return info;
        }
        return null;
    }

    private boolean isServerConfigKey(@NotNull PsiElement psiElement) {

        // Safe to cast because the caller already checked the parent type; getConfigFullName joins
        // the key path with dots.
        YAMLKeyValue valueElement = (YAMLKeyValue) psiElement.getParent();
        String configFullName = YAMLUtil.getConfigFullName(valueElement);
        return "server.port".equals(configFullName) || "server.servlet.context-path".equals(configFullName);
    }

}
