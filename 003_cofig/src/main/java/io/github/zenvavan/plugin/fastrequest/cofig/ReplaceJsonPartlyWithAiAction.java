/*
 * Editor action that sends the whole JSON text of the current editor to the OpenAI chat
 * completions endpoint, asking it to replace values marked by the configured delimiter and
 * random-string length. A reply that is valid JSON is then written back into the document. The
 * settings and the input JSON are checked first, and each failed check ends in an error
 * notification. The HTTP call runs on a background thread, bracketed by beginRequest and
 * endRequest on the project's service. Meanwhile the actionEnabled flag keeps update from enabling
 * the action until one of the result paths resets it.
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
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ReplaceJsonPartlyWithAiAction extends BaseAction {

    private static final Logger logger = Logger.getInstance(ReplaceJsonPartlyWithAiAction.class);
    /**
     * Shared between the background request thread and update. It is false from the start of a
     * request until one of that request's outcome branches sets it back.
     */
    private boolean actionEnabled = true;

    public ReplaceJsonPartlyWithAiAction() {
        super("Use AI partly replace JSON value", "Use AI partly replace JSON value", PluginIcons.ICON_OPEN_AI);
    }

    @Override
    public void doActionPerformed(@NotNull AnActionEvent e) {
        final Project project = e.getProject();
        if (project == null) {
            return;
        }
        final Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }
        String json = editor.getDocument().getText();
        FastRequestConfiguration setting = FastRequestComponent.getInstance().getState();
        // A missing key stops the action before any request is built, and the notification's
        // action opens OtherConfigurable.
        if (StringUtils.isBlank(setting.getOpenAiApiKey())) {
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification("Please set OpenAI API key", MessageType.ERROR)
                    .addAction(new NotificationAction(LocalizationUtil.chooseByLanguage("修改配置", "Modify setting")) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                            //显示设置面板
                            ShowSettingsUtil.getInstance().showSettingsDialog(project, OtherConfigurable.class);
                        }
                    })
                    .notify(project);
            return;
        }
        int randomStringLength = setting.getRandomStringLength();
        String delimiter = setting.getRandomStringDelimiter();

        // Zero or negative lengths and a blank delimiter are rejected here, so the prompt below
        // always names a non-blank delimiter and a length of at least one.
        if (randomStringLength < 1 || StringUtils.isBlank(delimiter)) {
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification("RandomStringDelimiter should not be null and randomStringLength should greater than 1", MessageType.ERROR)
                    .addAction(new NotificationAction(LocalizationUtil.chooseByLanguage("修改配置", "Modify setting")) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                            //显示设置面板
                            ShowSettingsUtil.getInstance().showSettingsDialog(project, RandomStringSettingsConfigurable.class);
                        }
                    })
                    .notify(project);
            return;
        }
        // The editor text must itself parse as JSON, otherwise nothing is sent.
        if (!JSONValidator.from(json).validate()) {
            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification("JSON invalid", MessageType.ERROR).notify(project);
            return;
        }
        // The prompt is the JSON followed by an instruction in the chosen language. With delimiter
        // "#" and length 6, it asks for values containing # followed by 6 characters to be
        // replaced, with keys kept unchanged.
        String prompt = json + LocalizationUtil.chooseByLanguage("\n以上一段json，key不做修改，" + "value如果包含特殊符号" + delimiter + "，并且在特殊符号" + delimiter + "后面包含" + randomStringLength + "个字符,则将value换一个有意义的值", "\nFor the above json, do not modify the key, if the value contains the special symbol " + delimiter + " and the special symbol " + delimiter + " is followed by " + randomStringLength + " characters, then replace the value with a meaningful value");
        HttpRequest post = HttpUtil.createPost("https://api.openai.com/v1/chat/completions").header("Authorization", "Bearer " + setting.getOpenAiApiKey());
        JSONObject jo = new JSONObject();
        jo.put("model", "gpt-3.5-turbo");
        JSONObject message = new JSONObject();
        message.put("role", "user");
        message.put("content", prompt);
        // messages holds one user message whose content is the prompt.
        jo.put("messages", new JSONObject[]{message});
        JSONObject body = jo;
        post.body(body.toJSONString());
        // 30_00 * 10 is 30000 milliseconds, a 30 second read timeout, and the connection timeout
        // below uses the same value.
        post.setReadTimeout(30_00 * 10);
        post.setConnectionTimeout(30_00 * 10);
        DocGenerator service = ApiRefreshService.getInstance(project);
        // Everything from here runs off the calling thread, so the action returns at once, and
        // each branch below calls endRequest and restores actionEnabled.
        ThreadUtil.execAsync(() -> {
            try {
                service.beginRequest();
                actionEnabled = false;
                HttpResponse execute = post.execute();
                if (execute.isOk()) {
                    String body1 = execute.body();
                    try {
                        // The reply text is taken from choices[0].message.content. A missing field
                        // or an empty array throws and lands in the catch below, which only logs.
                        String s = ((JSONObject) JSONObject.parseObject(body1).getJSONArray("choices").get(0)).getJSONObject("message").getString("content");
                        if (JSONValidator.from(s).validate()) {
                            // Document changes must run on the UI thread inside a write action, so
                            // the new text, endRequest and the flag reset are all deferred there
                            // together.
                            ApplicationManager.getApplication().invokeLater(() -> ApplicationManager.getApplication().runWriteAction(() -> {
                                editor.getDocument().setText(s);
                                service.endRequest();
                                actionEnabled = true;
                            }));
                        } else {
                            // A reply that is not valid JSON is shown to the user as an info
                            // notification instead of replacing the document.
                            NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification(s, MessageType.INFO).notify(project);
                            service.endRequest();
                            actionEnabled = true;
                        }
                    } catch (Exception ex) {
                        logger.error(ex.getMessage());
                        service.endRequest();
                        actionEnabled = true;
                    }

                } else {
                    // A non-OK status shows the raw response body. Network or other failures from
                    // execute fall to the outer catch, which shows the exception message.
                    NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification(execute.body(), MessageType.INFO).notify(project);
                    service.endRequest();
                    actionEnabled = true;
                }
            } catch (Exception exception) {
                NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification(exception.getMessage(), MessageType.ERROR).notify(project);
                service.endRequest();
                actionEnabled = true;
            }

        });
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // A presentation disabled while a request is in flight is left alone. Otherwise the action
        // is shown only in editors tagged as the JSON parameter editor, and enabled unless a
        // request is in flight.
        super.update(e);
        Presentation presentation = e.getPresentation();
        if (!presentation.isEnabled() && !actionEnabled) {
            return;
        }
        final Editor editor = e.getData(CommonDataKeys.EDITOR);
        // Without an editor or a project the action is disabled, but its visibility is left as it
        // was.
        if (editor == null || e.getProject() == null) {
            presentation.setEnabled(false);
            return;
        }
        String data = editor.getUserData(Constant.KEY_FASTREQUEST_EDITOR_KEY);
        // Visibility depends on the editor's user-data tag, while the enabled state mirrors
        // actionEnabled, so a visible action stays greyed out during a request.
        presentation.setVisible(Constant.EDITOR_KEY_JSON_PARAM_EDITOR.equals(data));
        presentation.setEnabled(actionEnabled);
    }
}
