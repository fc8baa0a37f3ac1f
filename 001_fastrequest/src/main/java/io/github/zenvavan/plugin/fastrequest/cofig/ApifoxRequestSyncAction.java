/*
 * Pushes the current API's body and response parameters to Apifox from a toolbar action. It needs
 * an Apifox token in the application settings, a project id in the shared project config and a
 * saved collection entry for the current request. If any of these is missing, it shows an error
 * and stops. The upload runs on a background thread, and the outcome notification is posted back
 * to the UI thread. While a sync runs, the syncing flag keeps the action disabled.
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
import io.github.zenvavan.plugin.fastrequest.model.ApifoxSetting;
import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroup;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ApifoxRequestSyncAction extends BaseAction {

    private static final Logger logger = Logger.getInstance(ApifoxRequestSyncAction.class);

    /**
     * True when no sync is running. The background task clears it when it starts and sets it back
     * after the outcome is reported, and update reads it to enable the action.
     */
    private Boolean syncing = true;

    public ApifoxRequestSyncAction() {
        super(LocalizationUtil.getMessage("ApifoxRequestSync"), LocalizationUtil.getMessage("ApifoxRequestSync"), PluginIcons.APIFOX);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        // The handler set on this action is used when present, otherwise the project-level
        // service. It supplies the collection detail, the api id and both parameter maps.
        DocGenerator callback = getHandler() == null ? ApiRefreshService.getInstance(project) : getHandler();
        // check token and project id
        String token = FastRequestComponent.getInstance().getState().getApifoxToken();
        ApifoxSetting apifoxSetting = ProjectConfigs.loadShareConfig(project).getApifoxSetting();
        // A blank token or a null project id stops here. The error notification carries the config
        // action so both values can be filled in.
        if (StringUtils.isBlank(token) || apifoxSetting.getProjectId() == null) {
            NotificationHelper.errorDefault(LocalizationUtil.getMessage("ApifoxConfigFirst"))
                    .addAction(ActionManager.getInstance().getAction("fastRequest.apifoxSyncConfigAction"))
                    .notify(project);
            return;
        }

        ParamGroup currentParamGroup = ParamGroupConverter.convertToParamGroup(callback.getCollectionDetail(), FastRequestCurrentParamGroupComponent.getInstance(project).getState());
        assert currentParamGroup != null;
        CollectionConfiguration collectionConfiguration = FastRequestCollectionComponent.getInstance(project).getState();
        assert collectionConfiguration != null;
        // A request without a class name is looked up by its temp id. Otherwise the key is built
        // from class and method, e.g. class UserController and method list give
        // api_UserController.list.
        String apiId = StringUtils.isBlank(currentParamGroup.getClassName()) ? currentParamGroup.getTempId() : "api_" + currentParamGroup.getClassName() + "." + currentParamGroup.getMethod();
        CollectionConfiguration.CollectionDetail collectionDetail = CollectionDetailLoader.loadCollectionDetailByApiId(project, apiId);
        // Syncing needs a saved collection entry and a non-blank api id from the handler, so an
        // unsaved request ends here with a hint to save it first.
        if (collectionDetail == null || StringUtils.isBlank(callback.getApiId())) {
            NotificationHelper.errorDefault(LocalizationUtil.getMessage("SaveApiFirst")).notify(project);
            return;
        }
        // The sync call runs off the UI thread; only the start notice is shown from this thread.
        ThreadUtil.execAsync(() -> {
            syncing = false;
            NotificationHelper
                    .info(LocalizationUtil.getMessage("StartSyncApifox"))
                    .notify(project);
            try {
                boolean updateSuccess = CollectionDetailLoader.syncWithApifox(project, collectionDetail, callback.getBodyParamMap(), callback.getResponseParamMap());
                // The result notification and the flag reset are posted to the UI thread through
                // invokeLater once the sync call has returned.
                ApplicationManager.getApplication().invokeLater(() -> {
                    if (updateSuccess) {
                        NotificationHelper.info(LocalizationUtil.getMessage("SyncApifoxSuccess"))
                                .notify(project);
                    } else {
                        NotificationHelper.errorDefault(LocalizationUtil.getMessage("SyncApifoxError"))
                                .addAction(ActionManager.getInstance().getAction("OpenLog"))
                                .notify(project);
                    }
                    syncing = true;
                });
            } catch (Exception ex) {
                // A thrown exception is reported with the same error as a failed sync, including
                // the action that opens the log.
                ApplicationManager.getApplication().invokeLater(() -> NotificationHelper.errorDefault(LocalizationUtil.getMessage("SyncApifoxError"))
                        .addAction(ActionManager.getInstance().getAction("OpenLog"))
                        .notify(project));
                syncing = true;
            }
        });
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // The action is enabled only while syncing is true, so a second sync cannot start until
        // the running one has reported.
        ActionUpdateHelper.isEnabledWhen(e, syncing);
    }
}
