/*
 * Starts one project several times within one installation and counts the notifications shown. The
 * what's-new notice must appear once, the offer of another plugin four times across five starts,
 * and the script-library notice once. Every count is the difference from the number shown before
 * the test, so notices shown elsewhere in the same JVM do not change the result. The first test
 * also points fastRequest.eventReportUrl at a local EventReportServer and reads back the events
 * posted to it. The second clicks the script notice's button and checks the library file it
 * writes.
 */
package io.github.zenvavan.plugin.fastrequest.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.alibaba.fastjson.JSON;
import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import io.github.zenvavan.plugin.fastrequest.TestIde;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import servers.EventReportServer;

/**
 * The notices of the startup activities from plugin.xml, over restarts of one installation.
 */
class StartupNoticesTest {

    /**
     * Matches on the exact content text, so a notice with other wording, such as a different
     * version number, counts as zero.
     */
    private static long shown(String content) {
        return Notification.getShown().stream().filter(n -> content.equals(n.getContent())).count();
    }

    /**
     * Opens the project and closes it again: one start of the IDE.
     */
    private static void start(Path project) throws Exception {
        try (Host host = Host.open(project)) {
            Host.flushEventQueue();
        }
    }

    @Test
    void whatsNewShowsOncePerVersionAndTheOtherPluginIsOfferedFourTimes(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the what's-new activity asks for the desktop, which needs a display");
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        String whatsNew = "Congratulations on upgrading Fast Request to the latest version 2024.1.6.1";
        String offer = "CodeGeeX:Free and Powerful AI Assistant for Developers";
        long whatsNewBefore = shown(whatsNew);
        long offerBefore = shown(offer);
        // Kept so the finally block can put the JVM-wide property back for later tests.
        String address = System.getProperty("fastRequest.eventReportUrl");
        try (EventReportServer events = EventReportServer.start(0)) {
            // Set before the first start, so every start reports to this local server.
            System.setProperty("fastRequest.eventReportUrl", events.getAddress());
            // Five starts: the what's-new notice must show on one of them and the offer on four.
            for (int i = 0; i < 5; i++) {
                start(project);
            }
            assertEquals(1, shown(whatsNew) - whatsNewBefore);
            // reduce((a, b) -> b) keeps the last matching notice, the one shown during this test
            // rather than an earlier one.
            Notification notice = Notification.getShown().stream().filter(n -> whatsNew.equals(n.getContent())).reduce((a, b) -> b).get();
            // TestIde.browsed runs the action and returns the address it opened; action 0 of the
            // what's-new notice must open the getting-started guide.
            assertEquals("https://docs.example/en/guide/getstarted/start.html", TestIde.browsed(() -> notice.getActions().get(0).actionPerformed(TestIde.event())));
            // Besides the notice, the activity must have opened a window titled What's New.
            assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> "What's New".equals(f.getTitle())));
            assertEquals(4, shown(offer) - offerBefore);
            Notification offered = Notification.getShown().stream().filter(n -> offer.equals(n.getContent())).reduce((a, b) -> b).get();
            // Action 1 of the offer is the website link, and this click is the fifth event the
            // server should receive.
            assertEquals("https://codegeex.ai/en-US?channel_utm_campaign=media039&utm_campaign=media039",
                    TestIde.browsed(() -> offered.getActions().get(1).actionPerformed(TestIde.event())));

            // The body is parsed as a JSON array of the events the server received.
            String reported = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(events.getAddress() + "/prod/v3/event/report")).build(),
                    HttpResponse.BodyHandlers.ofString()).body();
            // Polls up to 50 times, 100 ms apart (about 5 seconds), until five events are in,
            // since reports can reach the server after the starts have returned.
            for (int i = 0; i < 50 && JSON.parseArray(reported).size() < 5; i++) {
                Thread.sleep(100);
                reported = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(events.getAddress() + "/prod/v3/event/report")).build(),
                        HttpResponse.BodyHandlers.ofString()).body();
            }
            // Four shown, then the click on the website link.
            assertEquals(5, JSON.parseArray(reported).size(), reported);
            // The first and fifth events must carry different event_type values, so the order of
            // shown and clicked is checked, not only the count.
            assertEquals("sw", JSON.parseArray(reported).getJSONObject(0).getString("event_type"));
            assertEquals("ck", JSON.parseArray(reported).getJSONObject(4).getString("event_type"));
        } finally {
            System.setProperty("fastRequest.eventReportUrl", address);
        }
    }

    @Test
    void theScriptNoticeShowsOnceAndItsButtonAddsTheScriptLibrary(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        String content = "The script library has been updated for 2024.3. Click Update script to get the latest version";
        long before = shown(content);
        start(project);
        start(project);
        // Two starts but one notice: the second start must not show it again.
        assertEquals(1, shown(content) - before);

        Notification notice = Notification.getShown().stream().filter(n -> content.equals(n.getContent())).reduce((a, b) -> b).get();
        try (Host host = Host.open(project)) {
            // The host is reopened so the project is open when the button runs, and the data
            // context answers only the "project" id.
            notice.getActions().get(0).actionPerformed(AnActionEvent.createFromDataContext("test", new Presentation(),
                    dataId -> "project".equals(dataId) ? host.getProject() : null));
        }
        // The button must write a library entry whose root points inside hutool-all-5.8.38.jar in
        // a lib folder.
        assertTrue(Files.readString(project.resolve(".idea/libraries/hutool_all_5_8_38_jar.xml")).contains("/lib/hutool-all-5.8.38.jar!/"));
    }
}
