/*
 * Builds the plugin's tool window for a project: three tabs (Request, APIs, Navigate) backed by
 * new panels, plus a title toolbar whose actions depend on the localized "language" message. Each
 * created panel is also recorded in a map keyed by project name. A disposer tied to the project
 * removes those entries when the project closes. The icon size comes from the registry, and the
 * icon's colour and animation come from project and global settings.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.SplitButtonAction;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.GotItTooltip;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.ui.IconFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class FastRequestToolWindowFactory implements DumbAware, ToolWindowFactory {

    /**
     * These fields are overwritten on every call, so they only refer to the panels of the most
     * recent project; the maps below keep one set of panels per project.
     */
    private DocGenerator requestPanel;
    private ApisPanel apisPanel;
    private NavigatePanel navigatePanel;

    /**
     * Keyed by project name; concurrent maps because entries are added on window creation and
     * removed by project disposal.
     */
    private final Map<String, DocGenerator> requestPanels = new ConcurrentHashMap<>();

    private final Map<String, ApisPanel> apisPanels = new ConcurrentHashMap<>();

    private final Map<String, NavigatePanel> navigatePanels = new ConcurrentHashMap<>();

    public FastRequestToolWindowFactory() {
    }

    @Override
    public void createToolWindowContent(@NotNull final Project project, @NotNull final ToolWindow toolWindow) {
        final FastRequestCurrentProjectLocalConfiguration currentProjectData = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();

        FastRequestConfiguration data = FastRequestComponent.getInstance().getState();
        assert data != null;

        // The icon is 20 when the experimental UI registry flag is on, otherwise 13.
        int size = Registry.is("ide.experimental.ui")?20:13;
        // The icon animates only when both the project setting and the global animate flag are
        // true.
        final Icon icon = IconFactory.getIcon(currentProjectData.getToolWindowIconColor(), size,
                currentProjectData.getToolWindowAnimate() && data.getGlobalAnimateFlag());
        // Setting the icon is deferred with invokeLater, so it runs later on the application's
        // event thread rather than inside this call.
        ApplicationManager.getApplication().invokeLater(() -> toolWindow.setIcon(icon));

        apisPanel = new ApisPanel(project, toolWindow);
        requestPanel = new DocGenerator(project,data.getMainHorizontal(),false);
        List<AnAction> titleActions = new ArrayList<>();
        DefaultActionGroup group = new DefaultActionGroup();
        group.add(ActionManager.getInstance().getAction("fastRequest.checkForUpdateAction"));

        AnAction bilibiliAction = ActionManager.getInstance().getAction("fastRequest.bilibiliAction");
        // The value "zh" picks one set of toolbar and popup actions; any other value, including
        // null, picks the other set.
        String language = LocalizationUtil.getMessage("language");
        if ("zh".equals(language)) {
            group.add(bilibiliAction);
            group.add(ActionManager.getInstance().getAction("fastRequest.coffeeMeAction"));
        } else {
            group.add(ActionManager.getInstance().getAction("fastRequest.slackAction"));
        }

        group.add(ActionManager.getInstance().getAction("fastRequest.openConfigAction"));
        group.add(ActionManager.getInstance().getAction("fastRequest.fullScreenAction"));
        // The popup group feeds the split button added below; the twitter action is added in both
        // branches, and only its companion action differs.
        DefaultActionGroup popupGroup = DefaultActionGroup.createPopupGroupWithEmptyText();
        popupGroup.addAll(Lists.newArrayList(ActionManager.getInstance().getAction("fastRequest.docAction"),
                ActionManager.getInstance().getAction("fastRequest.whatsNewAction"),
                ActionManager.getInstance().getAction("fastRequest.eulaLicenseAction")));
        if ("zh".equals(language)) {
            popupGroup.add(ActionManager.getInstance().getAction("fastRequest.wechatAction"));
            popupGroup.add(ActionManager.getInstance().getAction("fastRequest.twitterAction"));
        } else {
            popupGroup.add(ActionManager.getInstance().getAction("fastRequest.twitterAction"));
        }
        group.add(new SplitButtonAction(popupGroup));
        group.addAction(ActionManager.getInstance().getAction("fastRequest.faqAction"));
        titleActions.add(group);
        toolWindow.setTitleActions(titleActions);

        navigatePanel = new NavigatePanel(project, toolWindow);

        requestPanels.put(project.getName(), requestPanel);
        apisPanels.put(project.getName(), apisPanel);
        navigatePanels.put(project.getName(), navigatePanel);
        // The fields are copied into final locals because the lambda must capture these exact
        // panels even if a later project reassigns the fields.
        final DocGenerator createdRequestPanel = requestPanel;
        final ApisPanel createdApisPanel = apisPanel;
        final NavigatePanel createdNavigatePanel = navigatePanel;
        // The two-argument remove deletes an entry only if it still maps to these panel instances.
        // A newer panel stored under the same project name therefore survives this project's
        // disposal.
        Disposer.register(project, () -> {
            requestPanels.remove(project.getName(), createdRequestPanel);
            apisPanels.remove(project.getName(), createdApisPanel);
            navigatePanels.remove(project.getName(), createdNavigatePanel);
        });

        final ContentFactory contentFactory = ApplicationManager.getApplication().getService(ContentFactory.class);

        // Each panel adds its own content into its component before being wrapped in a tab; the
        // tabs appear in the order Request, APIs, Navigate.
        requestPanel.getComponent().add(requestPanel.getContent());
        Content requestContent = contentFactory.createContent(requestPanel, "Request", true);
        requestContent.setIcon(PluginIcons.RUN_WITH_COVERAGE);
        requestContent.putUserData(ToolWindow.SHOW_CONTENT_ICON, true);
        toolWindow.getContentManager().addContent(requestContent);

        apisPanel.getComponent().add(apisPanel.getContent());
        Content apisContent = contentFactory.createContent(apisPanel, "APIs", true);
        apisContent.setIcon(PluginIcons.APIS);
        apisContent.putUserData(ToolWindow.SHOW_CONTENT_ICON, true);
        toolWindow.getContentManager().addContent(apisContent);

        navigatePanel.getComponent().add(navigatePanel.getContent());
        Content navigateContent = contentFactory.createContent(navigatePanel, "Navigate", true);
        navigateContent.setIcon(PluginIcons.LOCATE_NAVIGATE);
        navigateContent.putUserData(ToolWindow.SHOW_CONTENT_ICON, true);
        toolWindow.getContentManager().addContent(navigateContent);

        // Sets a client property the platform reads to hide the tool window's id label.
        toolWindow.getComponent().putClientProperty("HideIdLabel", "true");

        // The got-it tooltip is attached only for "zh" and is anchored beneath the first zh-only
        // toolbar action added above.
        if ("zh".equals(language)) {
            new GotItTooltip("bilibili", "精彩视频教程不容错过,记得关注我哦!", project).assignTo(bilibiliAction.getTemplatePresentation(), GotItTooltip.BOTTOM_MIDDLE);
        }

    }
    
}
