package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.sun.net.httpserver.HttpServer;

import io.github.zenvavan.plugin.fastrequest.TestIde;

import java.awt.GraphicsEnvironment;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TitleBarActionsTest {

    @Test
    void checkForUpdateAsksTheMarketplaceAtItsSettingAndSaysUpToDate(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the action asks for the desktop, which needs a display");
        TestIde.freshInstallation(dir);
        List<String> asked = new ArrayList<>();
        HttpServer marketplace = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        marketplace.createContext("/api/plugins/16988/updates", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "[{\"version\":\"9.0.0\",\"approve\":false,\"listed\":true},{\"version\":\"1.0.0\",\"approve\":true,\"listed\":true}]"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        marketplace.start();
        System.setProperty("fastRequest.marketplaceUrl", "http://127.0.0.1:" + marketplace.getAddress().getPort());
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            assertEquals("1.0.0", PluginVersionFetcher.fetchLatestVersion());

            Project project = host.getProject();
            new CheckForUpdateAction().actionPerformed(AnActionEvent.createFromDataContext("test", new Presentation(),
                    dataId -> "project".equals(dataId) ? project : null));
            Notification upToDate = null;
            for (int i = 0; i < 100 && upToDate == null; i++) {
                Thread.sleep(100);
                Host.flushEventQueue();
                upToDate = Notification.getShown().stream()
                        .filter(n -> "You are using the latest version: 1.0.0".equals(n.getContent())).findFirst().orElse(null);
            }
            assertTrue(upToDate != null, "no up-to-date notification in " + Notification.getShown());
            assertTrue(upToDate.getActions().get(0) instanceof OpenLatestReleaseNotesAction);
            assertEquals("/api/plugins/16988/updates?size=10&channel=&page=1", asked.get(0));
        } finally {
            System.clearProperty("fastRequest.marketplaceUrl");
            marketplace.stop(0);
        }
    }

    @Test
    void olderVersionComparesTextAndTakesAnEapAsOlder() {
        assertTrue(UpgradeNotificationHandler.isOlderVersion("2024.1.5", "2024.1.6"));
        assertFalse(UpgradeNotificationHandler.isOlderVersion("2024.1.6", "2024.1.6"));
        assertTrue(UpgradeNotificationHandler.isOlderVersion("2024.1.6.EAP", "2024.1.6"));
    }
}
