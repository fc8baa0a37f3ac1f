/*
 * Sends the current editor's JSON text to an OpenAI chat completions endpoint, with an instruction
 * to replace the values with meaningful ones, and writes the reply back into the editor when it is
 * valid JSON. performAction checks the project, the editor, the API key and the JSON before it
 * builds the request. It then runs the request on a background thread, between the project's
 * onStart and onFinish calls. The actionEnabled field is shared between that thread and update: it
 * is cleared while the request runs and set back to true on every exit path.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONArray;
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

public class ReplaceJsonWithAiAction extends BaseAction {

    private static final Logger logger = Logger.getInstance(ReplaceJsonWithAiAction.class);
    // false while a request is running, so the action cannot be triggered twice
    private boolean actionEnabled = true;

    public ReplaceJsonWithAiAction() {
        super("Use AI replace JSON value", "Use AI replace JSON value", PluginIcons.ICON_OPEN_AI_BLUE);
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }

        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null) {
            return;
        }

        String value = editor.getDocument().getText();
        FastRequestConfiguration setting = FastRequestComponent.getInstance().getState();
        // Without a key nothing is sent; the error notification carries a "Modify setting" action
        // that opens the OtherConfigurable settings page.
        if (StringUtils.isBlank(setting.getOpenAiApiKey())) {
            NotificationHelper.errorDefault("Please set OpenAI API key")
                    .addAction(new NotificationAction(LocalizationUtil.chooseByLanguage("\u4fee\u6539\u914d\u7f6e", "Modify setting")) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e, @NotNull Notification notification) {
                            ShowSettingsUtil.getInstance().showSettingsDialog(project, OtherConfigurable.class);
                        }
                    })
                    .notify(project);
            return;
        }
        // Text that fastjson cannot validate stops here, before any network call.
        if (!JSONValidator.from(value).validate()) {
            NotificationHelper.errorDefault("JSON invalid").notify(project);
            return;
        }

        // The prompt is the document text, then a newline, then an instruction picked by IDE
        // language; the English one keeps the keys, replaces only the values and leaves
        // time-format values unchanged.
        String content = value + LocalizationUtil.chooseByLanguage("\n\u4ee5\u4e0a\u4e00\u6bb5json\uff0ckey\u4e0d\u505a\u4fee\u6539\uff0c\u7ed3\u5408key\u503c\u5c06value\u503c\u6362\u4e00\u4e2a\u6709\u610f\u4e49\u7684\u503c\uff0c\u5982\u679cvalue\u503c\u662f\u65f6\u95f4\u683c\u5f0f\uff0c\u8bf7\u4e0d\u8981\u4fee\u6539",
                "\nFor the above json, without modifying the key, replaces the value with a meaningful value.If the value is in time format, do not change it.");

        // The address comes from the system property fastRequest.openAiUrl.
        HttpRequest post = HttpUtil.createPost(System.getProperty("fastRequest.openAiUrl", "https://api.openai.com") + "/v1/chat/completions")
                .header("Authorization", "Bearer " + setting.getOpenAiApiKey());

        // The body becomes
        // {"model":"gpt-3.5-turbo","messages":[{"role":"user","content":prompt}]}.
        JSONObject params = new JSONObject();
        params.put("model", "gpt-3.5-turbo");
        JSONObject messages = new JSONObject();
        messages.put("role", "user");
        messages.put("content", content);
        params.put("messages", new JSONObject[]{messages});
        post.body(params.toJSONString());
        // Both limits are 30000 ms; a timeout surfaces as an exception that the outer catch
        // reports.
        post.setReadTimeout(30000);
        post.setConnectionTimeout(30000);


        // Looked up on the calling thread so the background task can report start and finish to
        // the same service.
        DocGenerator generator = ApiRefreshService.getInstance(project);
        // The HTTP call runs on Hutool's thread pool, so the UI thread does not wait for the
        // reply.
        ThreadUtil.execAsync(() -> {
            try {
                generator.onStart();
                // From here until one of the branches below resets it, update keeps the action
                // disabled.
                actionEnabled = false;
                HttpResponse execute = post.execute();
                // A non-success status shows the response body as an info notification and leaves
                // the document as it was.
                if (execute.isOk()) {
                    String body = execute.body();
                    try {
                        // Reads choices[0].message.content; a missing field or a body that is not
                        // JSON throws and falls into the inner catch.
                        JSONObject jsonObject = JSONObject.parseObject(body);
                        JSONArray choices = jsonObject.getJSONArray("choices");
                        JSONObject choice = (JSONObject) choices.get(0);
                        String result = choice.getJSONObject("message").getString("content");
                        // Only a reply that validates as JSON replaces the document; any other
                        // reply text is shown as a notification instead.
                        if (JSONValidator.from(result).validate()) {
                            // Document changes must run on the UI thread inside a write action, so
                            // the write is queued with invokeLater; the flag is reset inside it,
                            // and the action stays disabled until the text is set.
                            ApplicationManager.getApplication().invokeLater(() ->
                                    ApplicationManager.getApplication().runWriteAction((Runnable) () -> {
                                        editor.getDocument().setText(result);
                                        generator.onFinish();
                                        actionEnabled = true;
                                    }));
                        } else {
                            NotificationHelper.info(result).notify(project);
                            generator.onFinish();
                            actionEnabled = true;
                        }

                    } catch (Exception ex) {
                        // Only the message is logged here; the user gets no notification for a
                        // reply that cannot be parsed.
                        logger.error(ex.getMessage());
                        generator.onFinish();
                        actionEnabled = true;
                    }
                } else {
                    NotificationHelper.info(execute.body()).notify(project);
                    generator.onFinish();
                    actionEnabled = true;
                }
            } catch (Exception ex) {
                // Connection failures and timeouts from execute end here and are shown as an error
                // notification.
                NotificationHelper.errorDefault(ex.getMessage()).notify(project);
                generator.onFinish();
                actionEnabled = true;
            }
        });
    }

    /**
     * Returns early if the presentation is already disabled while a request is in flight. The
     * action is shown only in editors tagged as the JSON parameter editor, and is enabled only
     * while no request is in flight.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {
        Presentation presentation = e.getPresentation();
        // Both conditions must hold: a request is running and the action is already disabled, so
        // nothing needs to change.
        if (!presentation.isEnabled() && !this.actionEnabled) {
            return;
        }
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor == null || e.getProject() == null) {
            presentation.setEnabled(false);
            return;
        }
        String key = editor.getUserData(Constant.KEY_FASTREQUEST_EDITOR_KEY);
        // The constant is compared first, so an editor without a key is hidden rather than
        // throwing.
        presentation.setVisible(Constant.EDITOR_KEY_JSON_PARAM_EDITOR.equals(key));
        presentation.setEnabled(this.actionEnabled);
    }
}
