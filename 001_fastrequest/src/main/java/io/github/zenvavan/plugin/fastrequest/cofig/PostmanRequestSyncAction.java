/*
 * Pushes the currently selected API request to a Postman workspace. performAction checks that a
 * workspace id and a Postman token are set. It then rebuilds the request's ParamGroup from the
 * current handler and saved state, derives an apiId and looks up the saved collection entry; any
 * missing piece ends in an error notification. The sync itself runs on a background thread, and
 * its outcome is posted back to the UI thread through invokeLater. update leaves enabling and
 * visibility to ActionUpdateHelper.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCollectionComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentParamGroupComponent;
import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class PostmanRequestSyncAction extends BaseAction {
    private static final Logger log = Logger.getInstance(ExportHelper.class);

    public PostmanRequestSyncAction() {
        super(LocalizationUtil.getMessage("PostmanRequestSync"), LocalizationUtil.getMessage("PostmanRequestSync"), PluginIcons.POSTMAN_NEW);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        // A null event fails at once with an IllegalArgumentException naming parameter "e".
        if (e == null) {
            $$$reportNull$$$0(0);
        }

        Project project = e.getProject();
        if (project == null) {
            return;
        }

        // Uses the handler set on this action if there is one, otherwise the project's
        // ApiRefreshService.
        DocGenerator actionCallback = this.getHandler() == null ? ApiRefreshService.getInstance(project) : this.getHandler();
        FastRequestConfiguration config = FastRequestComponent.getInstance().getState();
        String workspace = ProjectConfigs.loadShareConfig(project).getWorkspaceId();
        String postmanToken = config.getPostmanToken();
        // Both settings are required; the error notification carries the sync-config action so the
        // user can fill them in directly.
        if (StringUtils.isBlank(workspace) || StringUtils.isBlank(postmanToken)) {
            NotificationHelper.errorDefault(LocalizationUtil.getMessage("PostmanConfigFirst")).addAction(ActionManager.getInstance().getAction("fastRequest.postmanSyncConfigAction")).notify(project);
            return;
        }
        ParamGroup paramGroup = ParamGroupConverter.convertToParamGroup(actionCallback.getHandler(), FastRequestCurrentParamGroupComponent.getInstance(project).getState());
        assert paramGroup != null;
        CollectionConfiguration collectionConfiguration = FastRequestCollectionComponent.getInstance(project).getState();
        assert collectionConfiguration != null;
        // Saved class methods are keyed as "api_<class>.<method>", e.g. class "a.UserController"
        // and method "getUser" give "api_a.UserController.getUser". A request without a class name
        // is keyed by its temp id instead.
        String apiId = StringUtils.isBlank(paramGroup.getClassName()) ? paramGroup.getTempId() : "api_" + paramGroup.getClassName() + "." + paramGroup.getMethod();
        CollectionConfiguration.CollectionDetail collectionDetail = CollectionDetailLoader.findDetail(project, apiId);
        // Needs both a saved collection entry and a non-blank URL; otherwise the user is told to
        // save the API first.
        if (collectionDetail == null || StringUtils.isBlank(actionCallback.getUrl())) {
            NotificationHelper.errorDefault(LocalizationUtil.getMessage("SaveApiFirst")).notify(project);
            return;
        }
        // The sync runs off the calling thread so it does not block the action. The start notice
        // is sent from that worker thread.
        ThreadUtil.execAsync(() -> {
            NotificationHelper.info(LocalizationUtil.getMessage("StartSyncPostman")).notify(project);

            try {
                boolean success = CollectionDetailLoader.syncDetail(project, collectionDetail);
                // Result notifications are posted back on the UI thread; a false result offers the
                // Open Log action.
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (success) {
                        NotificationHelper.info(LocalizationUtil.getMessage("SyncPostmanSuccess")).notify(project);
                    } else {
                        NotificationHelper.errorDefault(LocalizationUtil.getMessage("SyncPostmanError")).addAction(ActionManager.getInstance().getAction("OpenLog")).notify(project);
                    }
                });
            } catch (Exception exception) {
                // An exception from syncDetail is reported the same way as a false result.
                ApplicationManager.getApplication().invokeLater(() -> NotificationHelper.errorDefault(LocalizationUtil.getMessage("SyncPostmanError")).addAction(ActionManager.getInstance().getAction("OpenLog")).notify(project));
            }

        });
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        if (e == null) {
            $$$reportNull$$$0(1);
        }

        ActionUpdateHelper.update(e);
    }

    /**
     * Always throws an IllegalArgumentException whose message names parameter "e", a fixed class
     * path and a method. Index 0 gives "doActionPerformed" and 1 gives "update"; any other index
     * also gives "doActionPerformed".
     */
    private static void $$$reportNull$$$0(int i) {
        String paramName;
        switch (i) {
            case 0:
            case 1:
            default:
                paramName = "e";
                break;
        }

        String className = "io/github/kings1990/plugin/fastrequest/action/PostmanRequestSyncAction";
        String methodName;
        switch (i) {
            case 0:
            default:
                methodName = "doActionPerformed";
                break;
            case 1:
                methodName = "update";
        }

        Object[] args = new Object[3];
        args[0] = paramName;
        args[1] = className;
        switch (i) {
            case 0:
            case 1:
            default:
                args[2] = methodName;
                break;
        }

        throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", args));
    }
}
