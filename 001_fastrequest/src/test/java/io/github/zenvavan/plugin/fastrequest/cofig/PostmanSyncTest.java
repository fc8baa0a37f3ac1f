/*
 * Runs Postman environment syncs from a hosted IDE against a local Postman server and reads the
 * results back over HTTP. Setup writes a project config with two environments and one host group
 * and starts the server with a key. It points the fastRequest.postmanUrl system property at the
 * server and sets the same key as the plugin's Postman token. tokens() saves per-environment
 * variables, sync() fires an action and polls notifications for its outcome, and environment()
 * reads an environment through the id kept in the project's pmRelationMap. Tests change the
 * property and the token and put them back in finally blocks and at teardown.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.notification.Notification;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import servers.PostmanServer;

/**
 * Postman environment sync against the replacement Postman server, from the action id and from the
 * global config dialog's button: a project with two environments (local, dev) and a host group.
 */
class PostmanSyncTest {

    @TempDir
    static Path dir;
    static Host host;
    static Project project;
    static PostmanServer postman;
    static String address;

    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        Path folder = TestIde.project(dir.resolve("shop"));
        Files.createDirectories(folder.resolve(".fastRequest/config"));
        // The shop host group gives each environment a host:shop variable holding that
        // environment's URL.
        Files.writeString(folder.resolve(".fastRequest/config/fastRequestCurrentProjectConfig.json"), "{\"workspaceId\":\"ws1\","
                + "\"envList\":[\"local\",\"dev\"],\"dataList\":[{\"name\":\"shop\",\"hostGroup\":"
                + "[{\"env\":\"local\",\"url\":\"http://localhost:8080\"},{\"env\":\"dev\",\"url\":\"http://dev.shop\"}]}]}");
        postman = PostmanServer.start(0, "PMAK-test");
        // The previous value is kept so that teardown can put it back.
        address = System.getProperty("fastRequest.postmanUrl");
        // Postman requests go to whatever address this property holds; the first test switches it
        // to another server partway through.
        System.setProperty("fastRequest.postmanUrl", postman.getAddress());
        host = Host.open(folder);
        project = host.getProject();
        // The same key the server was started with; another token makes the sync fail, as the
        // first test shows.
        FastRequestComponent.getInstance().getState().setPostmanToken("PMAK-test");
    }

    @AfterAll
    static void closeProject() throws Exception {
        host.close();
        postman.close();
        System.setProperty("fastRequest.postmanUrl", address);
    }

    private static void tokens(String local, String dev) {
        FastRequestCurrentProjectEnvironmentConfiguration config = ProjectConfigs.loadEnvironmentConfig(project);
        // Replaces each environment's variables with one token entry and saves them for the next
        // sync to send.
        config.getEnvironment().put("local", List.of(new DataMapping("token", local)));
        config.getEnvironment().put("dev", List.of(new DataMapping("token", dev)));
        ProjectConfigs.saveEnvironmentConfig(project, config);
    }

    /**
     * Fires the action that starts a sync and gives the notification that tells its outcome.
     */
    private static String sync(String action) throws Exception {
        // Counts the notifications first so that only those raised by this action are examined.
        int before = Notification.getShown().size();
        host.fireAction(action);
        // Polls up to 100 times at 50 ms, about five seconds, because the outcome can arrive after
        // fireAction returns; the progress message is skipped.
        for (int i = 0; i < 100; i++) {
            List<Notification> shown = Notification.getShown();
            Optional<String> outcome = shown.subList(before, shown.size()).stream().map(Notification::getContent)
                    .filter(content -> !content.equals("Syncing to Postman...")).findFirst();
            if (outcome.isPresent()) {
                return outcome.get();
            }
            Thread.sleep(50);
        }
        // fail always throws; its generic return type lets it stand as the return value.
        return fail("no outcome");
    }

    private static JSONObject get(String path) {
        // Reads from the address the property holds at call time and authenticates with the test
        // key in the X-Api-Key header.
        return JSON.parseObject(HttpRequest.get(System.getProperty("fastRequest.postmanUrl") + path).header("X-Api-Key", "PMAK-test").execute().body());
    }

    /**
     * The environment on the server as "name: key=value, ...".
     */
    private static String environment(String env) {
        // The environment's Postman id is taken from pmRelationMap, which is keyed by the
        // project's environment name.
        JSONObject environment = get("/environments/" + ProjectConfigs.loadEnvironmentConfig(project).getPmRelationMap().get(env)).getJSONObject("environment");
        return environment.getString("name") + ": " + environment.getJSONArray("values").stream()
                .map(v -> ((JSONObject) v).getString("key") + "=" + ((JSONObject) v).getString("value")).collect(Collectors.joining(", "));
    }

    @Test
    void theActionCreatesOneEnvironmentPerProjectEnvironmentAndUpdatesItOnTheNextSync() throws Exception {
        tokens("a1", "d1");
        assertEquals("Synced to Postman", sync("fastRequest.postmanEnvironmentSyncAction"));
        // Copied so that the ids can be compared after the second sync.
        Map<String, String> ids = new LinkedHashMap<>(ProjectConfigs.loadEnvironmentConfig(project).getPmRelationMap());
        assertEquals(2, get("/environments").getJSONArray("environments").size());
        assertEquals("local: host:shop=http://localhost:8080, token=a1", environment("local"));
        assertEquals("dev: host:shop=http://dev.shop, token=d1", environment("dev"));

        tokens("a2", "d1");
        assertEquals("Synced to Postman", sync("fastRequest.postmanEnvironmentSyncAction"));
        // The second sync updates the existing environments under the same ids, so the count stays
        // at two.
        assertEquals(ids, ProjectConfigs.loadEnvironmentConfig(project).getPmRelationMap());
        assertEquals(2, get("/environments").getJSONArray("environments").size());
        assertEquals("local: host:shop=http://localhost:8080, token=a2", environment("local"));

        // Environments gone from Postman are created again, under new ids.
        try (PostmanServer other = PostmanServer.start(0, "PMAK-test")) {
            // The new server has none of the stored ids.
            System.setProperty("fastRequest.postmanUrl", other.getAddress());
            assertEquals("Synced to Postman", sync("fastRequest.postmanEnvironmentSyncAction"));
            assertNotEquals(ids.get("local"), ProjectConfigs.loadEnvironmentConfig(project).getPmRelationMap().get("local"));
            assertEquals("local: host:shop=http://localhost:8080, token=a2", environment("local"));
        } finally {
            // Points back at the first server whatever the outcome.
            System.setProperty("fastRequest.postmanUrl", postman.getAddress());
        }

        // The server rejects this token, so the sync reports the generic failure message.
        FastRequestComponent.getInstance().getState().setPostmanToken("PMAK-wrong");
        try {
            assertEquals("Sync to Postman failed. See the log for details", sync("fastRequest.postmanEnvironmentSyncAction"));
            // Without a key the notice shows as a balloon, though the config action it offers is not in the build.
            FastRequestComponent.getInstance().getState().setPostmanToken("");
            String notice = sync("fastRequest.postmanEnvironmentSyncAction");
            assertEquals("Please configure the Postman API token and workspace id first", notice);
            // Runs pending events so the balloon window is showing before the windows are
            // searched.
            Host.flushEventQueue();
            assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing()
                    && TestIde.find(w, JLabel.class, l -> l.getText() != null && l.getText().contains(notice)) != null));
        } finally {
            // Puts back the token the server accepts, for the other test.
            FastRequestComponent.getInstance().getState().setPostmanToken("PMAK-test");
        }
    }

    @Test
    void theGlobalConfigDialogsPostmanButtonSyncsTheEnvironments() throws Exception {
        tokens("a3", "d3");
        // The answer clicks the sync button, found by its tooltip, and then cancels; the sync is
        // still reported.
        DialogWrapper.setTestAnswer(dialog -> {
            TestIde.find(dialog, AbstractButton.class, b -> "Sync Environments to Postman".equals(b.getToolTipText())).doClick();
            return DialogWrapper.CANCEL_EXIT_CODE;
        });
        try {
            assertEquals("Synced to Postman", sync("fastRequest.projectGlobalParamConfigAction"));
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
        // d3 shows that the button synced the tokens saved at the start of this test.
        assertEquals("dev: host:shop=http://dev.shop, token=d3", environment("dev"));
    }
}
