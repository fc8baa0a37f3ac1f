/*
 * An editor action that sends the editor's JSON to a chat completions endpoint and writes the
 * reply back. The prompt asks the service to keep every key and to replace each value that
 * contains the configured delimiter followed by the configured number of characters with a
 * meaningful value. doActionPerformed checks the project, editor, API key, random-string settings
 * and JSON validity in turn, and stops with a warning on the first failure. The request runs on a
 * background thread, bracketed by the refresh service's onStart and onFinish and by the
 * actionEnabled flag. update reads that flag to keep the action disabled while a request is
 * running, and shows the action only in editors tagged as the JSON parameter editor.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONValidator;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ReplaceJsonPartlyWithAiAction extends BaseAction {

    private static final Logger LOG = Logger.getInstance(ReplaceJsonPartlyWithAiAction.class);

    /**
     * Set false when the background request starts and set back to true on each outcome: success,
     * non-JSON reply, parse failure, HTTP error or exception.
     */
    private boolean actionEnabled = true;

    public ReplaceJsonPartlyWithAiAction() {
        super("Use AI partly replace JSON value", "Use AI partly replace JSON value", PluginIcons.ICON_OPEN_AI);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }
        // The whole document is sent, not the current selection.
        String json = editor.getDocument().getText();
        FastRequestConfiguration configuration = FastRequestComponent.getInstance().getState();
        // A missing key ends the action with a warning whose action opens the OtherConfigurable
        // settings page.
        if (StringUtils.isBlank(configuration.getOpenAiApiKey())) {

            NotificationHelper.warning("Please set OpenAI API key")
                    .addAction(new NotificationAction(LocalizationUtil.chooseByLanguage("修改配置", "Modify setting")) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                            ShowSettingsUtil.getInstance().showSettingsDialog(project, OtherConfigurable.class);
                        }
                    })
                    .notify(project);
            return;
        }

        int randomStringLength = configuration.getRandomStringLength();
        String randomStringDelimiter = configuration.getRandomStringDelimiter();
        // A length of 0 or less, or a blank delimiter, stops the action; a length of 1 passes this
        // check.
        if (randomStringLength < 1 || StringUtils.isBlank(randomStringDelimiter)){
            NotificationHelper.warning("RandomStringDelimiter should not be null and randomStringLength should greater than 1")
                    .addAction(new NotificationAction(LocalizationUtil.chooseByLanguage("修改配置", "Modify setting")) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                            ShowSettingsUtil.getInstance().showSettingsDialog(project, RandomStringSettingsConfigurable.class);
                        }
                    })
                    .notify(project);
            return;
        }

        // The JSON is checked before any network call, so malformed text never reaches the
        // service.
        if (!JSONValidator.from(json).validate()) {
            NotificationHelper.warning("JSON invalid").notify(project);
            return;
        }
        // 原JSON后追加按当前语言选择的提示词
        String msg = json + LocalizationUtil.chooseByLanguage("\n以上一段json，key不做修改，value如果包含特殊符号" + randomStringDelimiter + "，并且在特殊符号" + randomStringDelimiter + "后面包含" + randomStringLength + "个字符,则将value换一个有意义的值",
                "\nFor the above json, do not modify the key, if the value contains the special symbol " + randomStringDelimiter + " and the special symbol " + randomStringDelimiter + " is followed by " + randomStringLength + " characters, then replace the value with a meaningful value");

        // The address comes from the system property fastRequest.openAiUrl.
        HttpRequest request = HttpUtil.createPost(System.getProperty("fastRequest.openAiUrl", "https://api.openai.com") + "/v1/chat/completions")
                .header("Authorization", "Bearer " + configuration.getOpenAiApiKey());
        // The request body holds a fixed model name and a messages array with a single user
        // message carrying the prompt.
        JSONObject body = new JSONObject();
        body.put("model", "gpt-3.5-turbo");
        JSONObject msgBody = new JSONObject();
        msgBody.put("role", "user");
        msgBody.put("content", msg);
        body.put("messages", new JSONObject[]{msgBody});
        request.body(body.toJSONString());
        // Both the read and connection timeouts are 30 * 1000 = 30,000 ms, so a stalled call ends
        // in the outer catch after at most about 30 seconds per phase.
        request.setReadTimeout(30 * 1000);
        request.setConnectionTimeout(30 * 1000);

        DocGenerator apiRefreshService = ApiRefreshService.getInstance(project);
        // 后台请求，请求期间禁用该操作
        ThreadUtil.execAsync(() -> {
            try {
                // onStart marks the refresh service busy; each branch below calls onFinish to
                // release it.
                apiRefreshService.onStart();
                actionEnabled = false;
                // A blocking call, acceptable only because this code runs on the background thread
                // started by execAsync.
                HttpResponse response = request.execute();
                if (response.isOk()) {
                    String responseBody = response.body();
                    try {
                        JSONObject responseJson = JSONObject.parseObject(responseBody);
                        // Only the first choice is used; a missing or empty choices array throws,
                        // and the inner catch handles it.
                        JSONObject message = (JSONObject) responseJson.getJSONArray("choices").get(0);
                        String content = message.getJSONObject("message").getString("content");
                        // The reply must itself be valid JSON. Otherwise the raw reply is shown as
                        // an error and the editor is left unchanged.
                        if (JSONValidator.from(content).validate()) {
                            // Document changes must happen on the UI thread inside a write action.
                            // The busy state and the flag are therefore cleared only after the new
                            // text has been written.
                            ApplicationManager.getApplication().invokeLater(() -> {
                                ApplicationManager.getApplication().runWriteAction(() -> {
                                    editor.getDocument().setText(content);
                                    apiRefreshService.onFinish();
                                    actionEnabled = true;
                                });
                            });
                        } else {
                            NotificationHelper.errorDefault(content).notify(project);
                            apiRefreshService.onFinish();
                            actionEnabled = true;
                        }
                    } catch (Exception e2) {
                        // A malformed response is only logged; the user sees no notification on
                        // this path.
                        LOG.error(e2.getMessage());
                        apiRefreshService.onFinish();
                        actionEnabled = true;
                    }
                } else {
                    // For a non-2xx status, the response body is shown to the user as the error
                    // text.
                    NotificationHelper.errorDefault(response.body()).notify(project);
                    apiRefreshService.onFinish();
                    actionEnabled = true;
                }
            } catch (Exception e3) {
                // Connection failures and timeouts from execute land here and are shown as a
                // warning.
                NotificationHelper.warning(e3.getMessage()).notify(project);
                apiRefreshService.onFinish();
                actionEnabled = true;
            }
        });
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        // Leaves a presentation that is disabled while a request is running alone.
        if (!presentation.isEnabled() && !actionEnabled) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        // Without an editor or a project, the action is disabled and its visibility is left as it
        // was.
        if (editor == null || e.getProject() == null) {
            presentation.setEnabled(false);
            return;
        }
        Object flag = editor.getUserData(Constant.KEY_FASTREQUEST_EDITOR_KEY);
        // Visible only in editors whose stored key equals the JSON parameter editor key, for
        // example a MyLanguageTextField built with that key. Enabled mirrors the request flag.
        presentation.setVisible(Constant.EDITOR_KEY_JSON_PARAM_EDITOR.equals(flag));
        presentation.setEnabled(actionEnabled);
    }
}
