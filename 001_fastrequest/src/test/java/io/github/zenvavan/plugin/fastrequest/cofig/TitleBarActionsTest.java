/*
 * Fires the plugin's title-bar actions in a host opened on a fresh installation and checks what
 * each one shows or opens. The checks cover update notices from a local marketplace server,
 * browser addresses, the EULA dialog and its remembered acceptance, the coffee dialog's images and
 * the What's New window. Dialogs are answered through DialogWrapper.setTestAnswer, which is
 * cleared in finally, and tests that need a desktop are skipped when headless.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.intellij.notification.Notification;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import servers.MarketplaceServer;

class TitleBarActionsTest {

    @Test
    void checkForUpdateAsksTheMarketplaceAtItsSettingAndSaysUpToDate(@TempDir Path dir) throws Exception {
        // assumeFalse skips the test rather than failing it when there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the action asks for the desktop, which needs a display");
        TestIde.freshInstallation(dir);
        // The current marketplace address is saved so finally can restore it for other tests.
        String address = System.getProperty("fastRequest.marketplaceUrl");
        try (MarketplaceServer marketplace = MarketplaceServer.start(0); Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            // Version 9.0.0 is higher but not approved, so the latest version fetched is
            // 2024.1.6.1, the approved one.
            publish(marketplace, "[{\"version\":\"9.0.0\",\"approve\":false,\"listed\":true},{\"version\":\"2024.1.6.1\",\"approve\":true,\"listed\":true}]");
            System.setProperty("fastRequest.marketplaceUrl", marketplace.getAddress());
            // Fetching directly first confirms the address property is in effect before the action
            // is fired.
            assertEquals("2024.1.6.1", PluginVersionFetcher.fetchLatestVersion());

            Notification upToDate = checkForUpdate(host, "You are using the latest version: 2024.1.6.1");
            assertTrue(upToDate != null, "no up-to-date notification in " + Notification.getShown());
            // The first action of the up-to-date notice opens the latest release notes.
            assertTrue(upToDate.getActions().get(0) instanceof OpenLatestReleaseNotesAction);

            // A newer version: the notice offers to install it (the stand-in installs nothing) and its release notes,
            // a button of its balloon.
            publish(marketplace, "[{\"version\":\"2024.1.7\",\"approve\":true,\"listed\":true}]");
            Notification newer = checkForUpdate(host, "The latest version of Fast Request has been released, keep up to date to experience new features!");
            // The actions come in this order: the upgrade first, the release notes second.
            assertEquals(List.of("Begin upgrade", "Release notes"), newer.getActions().stream().map(a -> a.getTemplatePresentation().getText()).toList());
            // browsed returns the address that the balloon click opened in the browser.
            assertEquals("https://docs.example/en/guide/history.html", TestIde.browsed(() -> TestIde.clickInBalloon(newer, "Release notes")));

            // An unreachable marketplace: the code shows no notice at all.
            marketplace.close();
            // The notice count is taken after closing the server, so the assert below can show
            // that no notice was added.
            int shown = Notification.getShown().size();
            // The earlier up-to-date notice has this same content. checkForUpdate only looks at
            // notices shown after its call, so null here means no new one appeared.
            assertEquals(null, checkForUpdate(host, "You are using the latest version: 2024.1.6.1"));
            assertEquals(shown, Notification.getShown().size());
        } finally {
            System.setProperty("fastRequest.marketplaceUrl", address);
        }
    }

    /**
     * Posts the update list as JSON to the server's updates path for the plugin id. The reply body
     * is discarded.
     */
    private static void publish(MarketplaceServer marketplace, String updates) throws Exception {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(marketplace.getAddress() + "/api/plugins/16988/updates"))
                .POST(HttpRequest.BodyPublishers.ofString(updates)).build(), HttpResponse.BodyHandlers.discarding());
    }

    /**
     * Fires the check for update and waits for a new notification with the content.
     */
    private static Notification checkForUpdate(Host host, String content) throws Exception {
        int before = Notification.getShown().size();
        host.fireAction("fastRequest.checkForUpdateAction");
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            Host.flushEventQueue();
            List<Notification> shown = Notification.getShown();
            // Starting at the count taken before firing skips notices already shown, such as one
            // with the same content from an earlier check.
            for (Notification n : shown.subList(before, shown.size())) {
                if (content.equals(n.getContent())) {
                    return n;
                }
            }
        }
        return null;
    }

    @Test
    void theLinkActionsOpenTheirAddressesInTheDesktopsBrowser(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the desktop's browser needs a display");
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            // Each link action is checked by the one address it opens.
            assertEquals("https://docs.example/en/guide/features/", TestIde.browsed(() -> host.fireAction("fastRequest.docAction")));
            assertEquals("https://plugin-docs.example/en/guide/faq.html", TestIde.browsed(() -> host.fireAction("fastRequest.faqAction")));
            assertEquals("https://community.example/chat", TestIde.browsed(() -> host.fireAction("fastRequest.slackAction")));
        }
    }

    @Test
    void anAcceptedEulaIsRemembered(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        try (Host host = Host.open(project)) {
            DialogWrapper.setTestAnswer(dialog -> {
                // The dialog's first text area holds the agreement, starting with its heading.
                assertTrue(TestIde.all(dialog, JTextArea.class).get(0).getText().startsWith("End-User License Agreement (EULA)"));
                return DialogWrapper.OK_EXIT_CODE;
            });
            host.fireAction("fastRequest.eulaLicenseAction");
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
        // A second Host.open on the same folder reads state from the same installation, so getEual
        // being true shows the OK was saved. The dialog's first checkbox must then come up
        // selected.
        try (Host host = Host.open(project)) {
            assertTrue(FastRequestComponent.getInstance().getState().getEual());
            DialogWrapper.setTestAnswer(dialog -> {
                assertTrue(TestIde.all(dialog, JCheckBox.class).get(0).isSelected());
                return DialogWrapper.CANCEL_EXIT_CODE;
            });
            host.fireAction("fastRequest.eulaLicenseAction");
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
    }

    @Test
    void buyMeACoffeeShowsTheTwoCodes(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            List<Integer> images = new ArrayList<>();
            DialogWrapper.setTestAnswer(dialog -> {
                // A list serves as a counter because a lambda cannot assign a local variable. One
                // entry is added for each label that carries an icon.
                TestIde.all(dialog, JLabel.class).stream().filter(l -> l.getIcon() != null).forEach(l -> images.add(1));
                return DialogWrapper.CANCEL_EXIT_CODE;
            });
            host.fireAction("fastRequest.coffeeMeAction");
            assertEquals(2, images.size());
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
    }

    @Test
    void whatsNewOpensTheWhatsNewPage(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the page opens in a window");
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            // What's New frames that already exist are counted first, so the check below expects
            // exactly one more editor pane among those frames.
            long before = Arrays.stream(Frame.getFrames()).filter(f -> "What's New".equals(f.getTitle())).count();
            host.fireAction("fastRequest.whatsNewAction");
            List<JEditorPane> pages = Arrays.stream(Frame.getFrames()).filter(f -> "What's New".equals(f.getTitle()))
                    .flatMap(f -> TestIde.all((Container) f, JEditorPane.class).stream()).toList();
            assertEquals(before + 1, pages.size());
            // The last pane found must hold the What's New text with the named feature line.
            assertTrue(pages.get(pages.size() - 1).getText().contains("Sync API docs to Postman"), pages.get(pages.size() - 1).getText());
        }
    }

    @Test
    void olderVersionComparesTextAndTakesAnEapAsOlder() {
        assertTrue(UpgradeNotificationHandler.isOlderVersion("2024.1.5", "2024.1.6"));
        assertFalse(UpgradeNotificationHandler.isOlderVersion("2024.1.6", "2024.1.6"));
        assertTrue(UpgradeNotificationHandler.isOlderVersion("2024.1.6.EAP", "2024.1.6"));
    }
}
