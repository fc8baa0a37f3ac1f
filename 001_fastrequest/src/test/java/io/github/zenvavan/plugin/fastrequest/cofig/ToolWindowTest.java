/*
 * Exercises the Fast Request tool window in one host shared by the whole class. A Java and a
 * Kotlin Spring controller are opened as project shop, and a local HTTP server records the method,
 * URI and X-Sign header of the last request into received. Tests reach the Request tab's panel
 * through ApiRefreshService and fill it by running endpoints from the APIs tree, the Kotlin gutter
 * or the Navigate tree, then click its toolbar buttons. useServer rewrites the share config and
 * enables project and environment, so each sending test sets the domain and scripts it needs;
 * files a test edits are restored in finally.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.notification.Notification;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.PsiMethod;
import com.intellij.ui.EditorTextField;
import com.intellij.util.PsiNavigateUtil;
import com.sun.net.httpserver.HttpServer;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Fast Request tool window as the host opens it from plugin.xml: its tabs, generating a
 * request into the Request tab, and the Request tab's toolbar.
 */
class ToolWindowTest {

    /**
     * Static, so one temporary directory serves the whole class, holding the installation and the
     * project folder.
     */
    @TempDir
    static Path dir;
    static Path folder;
    static Host host;
    static Project project;
    static HttpServer server;
    /**
     * The server handler fills this map and tests read it. Each request replaces the previous
     * values.
     */
    static final Map<String, String> received = new ConcurrentHashMap<>();

    /**
     * The controllers are written before Host.open, so the project is scanned with them present.
     */
    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        folder = Files.createDirectories(dir.resolve("shop"));
        TestIde.annotations(folder);
        // get takes a Long id and an int level, and the generated request fills both with 1, as
        // the sent /api/users/1?level=1 shows. rename maps PATCH to /{id}/name.
        TestIde.source(folder, "demo/UserController.java", """
                package demo;

                import org.springframework.web.bind.annotation.*;

                @RestController
                @RequestMapping("/api/users")
                public class UserController {
                    @GetMapping("/{id}")
                    public String get(@PathVariable("id") Long id, @RequestParam("level") int level) {
                        return "";
                    }

                    @PatchMapping("/{id}/name")
                    public String rename(@PathVariable("id") Long id) {
                        return "";
                    }
                }
                """);
        TestIde.source(folder, "demo/BookController.kt", """
                package demo

                import org.springframework.web.bind.annotation.*

                @RestController
                @RequestMapping("/books")
                class BookController {
                    @GetMapping("/{isbn}")
                    fun TestIde.find(@PathVariable("isbn") isbn: String): String = ""
                }
                """);
        // Bound to a free port, and tests build the domain from the port actually bound. Every
        // answer is the same small JSON object with status 200.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.put("method", exchange.getRequestMethod());
            received.put("path", exchange.getRequestURI().toString());
            received.put("sign", String.valueOf(exchange.getRequestHeaders().getFirst("X-Sign")));
            byte[] body = "{\"name\":\"Ann\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host = Host.open(folder);
        project = host.getProject();
    }

    @AfterAll
    static void closeProject() throws Exception {
        host.close();
        server.stop(0);
    }

    /**
     * A tab is either an EditorTextField itself or a scroll pane over a text component. The cast
     * fails for any other kind of tab.
     */
    private static String tabText(Container panel, String title) {
        JTabbedPane tabs = TestIde.find(panel, JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
        Component tab = tabs.getComponentAt(tabs.indexOfTab(title));
        return tab instanceof EditorTextField ? ((EditorTextField) tab).getText()
                : ((JTextComponent) ((JScrollPane) tab).getViewport().getView()).getText();
    }

    /**
     * The first text field found in the panel is taken as the URL field.
     */
    private static String url(DocGenerator panel) {
        return TestIde.find(panel, JTextField.class, f -> true).getText();
    }
    /**
     * The panel is disabled while a send runs. This polls every 50 ms for up to 5 seconds until it
     * is enabled, then flushes the event queue so the response is rendered.
     */
    private static void waitForResponse(DocGenerator panel) throws Exception {
        for (int i = 0; i < 100 && !panel.isEnabled(); i++) {
            Thread.sleep(50);
        }
        Host.flushEventQueue();
    }

    private static ToolWindow toolWindow() {
        return host.getToolWindow("Fast Request");
    }

    /**
     * Content 1 of the tool window is the APIs tab, as the tab order checked in
     * opensWithItsThreeTabsAndTitleActions shows.
     */
    private static ApisPanel apisTab() {
        return (ApisPanel) toolWindow().getContentManager().getContent(1).getComponent();
    }

    /**
     * The endpoints the APIs tab lists, by their path.
     */
    private static List<String> apisTabPaths() {
        JTree tree = TestIde.find(apisTab(), JTree.class, t -> true);
        List<String> paths = new ArrayList<>();
        // Only displayed rows are walked, so endpoints under collapsed nodes are not listed.
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object node = tree.getPathForRow(row).getLastPathComponent();
            if (node instanceof ApiMethodNode) {
                paths.add(((ApiMethodNode) node).getValue().getUrl());
            }
        }
        return paths;
    }

    /**
     * Runs the get endpoint, the one most tests start from.
     */
    private static DocGenerator runFromApisTab() throws Exception {
        return runFromApisTab("/api/users/{id}");
    }

    /**
     * Runs the endpoint with that path from the APIs tab, as a double click on its tree row does.
     */
    private static DocGenerator runFromApisTab(String path) throws Exception {
        JTree tree = TestIde.find(apisTab(), JTree.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            // Selects the row whose endpoint URL equals the path. If none matches, the selection
            // is left as it was and the double click acts on that.
            for (int row = 0; row < tree.getRowCount(); row++) {
                Object node = tree.getPathForRow(row).getLastPathComponent();
                if (node instanceof ApiMethodNode && ((ApiMethodNode) node).getValue().getUrl().equals(path)) {
                    tree.setSelectionRow(row);
                }
            }
            // A MOUSE_CLICKED event with click count 2 and button 1, dispatched on the event
            // thread, is taken as the double click that runs the selected endpoint.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
        });
        // The flush lets the request built by the double click reach the Request tab before the
        // panel is returned.
        Host.flushEventQueue();
        return ApiRefreshService.getInstance(project);
    }

    /**
     * Saves a share config with the single project shop and environment local, whose host URL is
     * domain, plus the pre- and post-scripts. It then enables that project and environment in the
     * local config; an empty domain leaves an empty host URL.
     */
    private static void useServer(String domain, String preScript, String postScript) {
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        share.setProjectList(List.of("shop"));
        share.setEnvList(List.of("local"));
        NameGroup group = new NameGroup();
        group.setName("shop");
        HostGroup hostGroup = new HostGroup();
        hostGroup.setEnv("local");
        hostGroup.setUrl(domain);
        group.setHostGroup(List.of(hostGroup));
        share.setDataList(List.of(group));
        share.setPreScript(preScript);
        share.setPostScript(postScript);
        ProjectConfigs.saveShareConfig(project, share);
        FastRequestCurrentProjectLocalConfiguration local = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        local.setEnableProject("shop");
        local.setEnableEnv("local");
    }

    @Test
    void opensWithItsThreeTabsAndTitleActions() throws Exception {
        assertEquals(List.of("Request", "APIs", "Navigate"), List.of(0, 1, 2).stream()
                .map(i -> toolWindow().getContentManager().getContent(i).getDisplayName()).toList());
        assertTrue(host.getRegistered().contains("toolWindow: Fast Request"));
        assertTrue(TestIde.find(toolWindow().getComponent(), AbstractButton.class, b -> "Full Screen".equals(b.getToolTipText())) != null);

        host.fireAction("fastRequest.showApisAction");
        assertEquals("APIs", toolWindow().getContentManager().getSelectedContent().getDisplayName());
        host.fireAction("fastRequest.showNavigateTabAction");
        assertEquals("Navigate", toolWindow().getContentManager().getSelectedContent().getDisplayName());
    }

    @Test
    void theApisTabAndTheKotlinGutterShowARequestInTheRequestTab() throws Exception {
        // Running from the APIs tab selects the Request content and also navigates to the method's
        // source, so the last navigated element is get.
        DocGenerator panel = runFromApisTab();
        assertEquals(0, List.of(toolWindow().getContentManager().getContent(0), toolWindow().getContentManager().getContent(1))
                .indexOf(toolWindow().getContentManager().getSelectedContent()));
        assertTrue(url(panel).endsWith("/api/users/{id}"));
        assertEquals("get", ((PsiMethod) PsiNavigateUtil.getNavigated().get(PsiNavigateUtil.getNavigated().size() - 1)).getName());

        // The URL keeps path placeholders such as {isbn} until a send fills them.
        assertTrue(host.clickGutter(folder.resolve("src/main/kotlin/demo/BookController.kt"), 9));
        assertTrue(url(panel).endsWith("/books/{isbn}"));
    }

    @Test
    void regenerateTheApisTabAndTheKotlinGutterSeeControllersEditedOnDisk() throws Exception {
        DocGenerator panel = runFromApisTab();
        Path source = folder.resolve("src/main/java/demo/UserController.java");
        Path kotlin = folder.resolve("src/main/kotlin/demo/BookController.kt");
        JTextField filter = TestIde.find(apisTab(), JTextField.class, f -> true);
        try {
            Files.writeString(source, Files.readString(source).replace("\"/{id}\"", "\"/{id}/detail\""));
            Files.writeString(kotlin, Files.readString(kotlin).replace("\"/{isbn}\"", "\"/{isbn}/v2\""));
            // As the IDE does when its frame is activated after the files were edited elsewhere.
            LocalFileSystem.getInstance().refresh(true);
            // Regenerate rebuilds the request for the current method from the edited source, here
            // get with /{id}/detail.
            TestIde.click(panel, "Regenerate");
            assertTrue(url(panel).endsWith("/api/users/{id}/detail"), url(panel));
            // The filter limits the APIs tree to the two /api/users endpoints, get with its new
            // path listed before rename.
            SwingUtilities.invokeAndWait(() -> filter.setText("/api/users"));
            assertEquals(List.of("/api/users/{id}/detail", "/api/users/{id}/name"), apisTabPaths());
            assertTrue(host.clickGutter(kotlin, 9));
            assertTrue(url(panel).endsWith("/books/{isbn}/v2"), url(panel));
        } finally {
            Files.writeString(source, Files.readString(source).replace("\"/{id}/detail\"", "\"/{id}\""));
            Files.writeString(kotlin, Files.readString(kotlin).replace("\"/{isbn}/v2\"", "\"/{isbn}\""));
            LocalFileSystem.getInstance().refresh(true);
            SwingUtilities.invokeAndWait(() -> filter.setText(""));
        }
    }

    @Test
    void aPatchRequestReachesTheServer() throws Exception {
        // The domain points at the echo server and both scripts are empty, so only the generated
        // request is sent.
        useServer("http://127.0.0.1:" + server.getAddress().getPort(), "", "");
        DocGenerator panel = runFromApisTab("/api/users/{id}/name");
        // refresh makes the panel take up the config just saved, including the new domain.
        panel.refresh();
        TestIde.click(panel, "Send");
        waitForResponse(panel);
        // The path variable id is sent as 1, the value the generated request holds.
        assertEquals("PATCH /api/users/1/name", received.get("method") + " " + received.get("path"));
    }

    @Test
    void sendRunsTheScriptsAndShowsTheResponse() throws Exception {
        String domain = "http://127.0.0.1:" + server.getAddress().getPort();
        // The pre-script adds an X-Sign header to the request. The post-script prints the status
        // into the Console tab.
        useServer(domain, "request.header(\"X-Sign\", \"abc\")", "console.print(\"status \" + response.getStatus())");
        DocGenerator panel = runFromApisTab();
        panel.refresh();
        // Before sending, the URL shows the configured domain and still holds {id}.
        assertEquals(domain + "/api/users/{id}", url(panel));

        TestIde.click(panel, "Send");
        waitForResponse(panel);
        assertEquals("/api/users/1?level=1", received.get("path"));
        assertEquals("abc", received.get("sign"));
        assertTrue(tabText(panel, "Response").contains("\"name\":\"Ann\""));
        // The post-script's print ends with a newline, so the Console shows status 200 followed by
        // one line break.
        assertEquals("status 200\n", tabText(panel, "Console"));

        TestIde.click(panel, "Copy cURL");
        String curl = CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor);
        // The cURL holds only the method and the resolved URL. The header that the pre-script
        // added is not in it.
        assertEquals("curl -X GET '" + domain + "/api/users/1?level=1'", curl);

        // Port 1 on the loopback address refuses connections, so this send fails with Connection
        // refused. Its pre-script puts X-Two into the project headers through rfr.projectHeader.
        useServer("http://127.0.0.1:1", "rfr.projectHeader.put(\"X-Two\", \"2\")", "");
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        // The header list is a mutable ArrayList holding one disabled header. The script's entry
        // is appended after it, as the assert below checks.
        share.setHeaderList(new ArrayList<>(List.of(new DataMapping("X-Off", "1", false))));
        ProjectConfigs.saveShareConfig(project, share);
        panel.refresh();
        TestIde.click(panel, "Send");
        waitForResponse(panel);
        assertTrue(tabText(panel, "Response").contains("Connection refused"), tabText(panel, "Response"));
        // The header the pre-script put is saved beside the disabled one.
        assertEquals(List.of("X-Off", "X-Two"), ProjectConfigs.loadShareConfig(project).getHeaderList().stream().map(DataMapping::getType).toList());
    }

    @Test
    void sendWithoutADomainOffersTheDomainConfigAndRefreshesAfterIt() throws Exception {
        // An empty host URL makes Send show a notice offering Config and Getting started.
        useServer("", "", "");
        DocGenerator panel = runFromApisTab();
        int shown = Notification.getShown().size();
        TestIde.click(panel, "Send");
        // The first notice shown after the click is the one Send raised.
        Notification notice = Notification.getShown().get(shown);
        assertEquals(List.of("Config", "Getting started"), notice.getActions().stream().map(a -> a.getTemplatePresentation().getText()).toList());
        assertEquals("https://guide.example/en/guide/getstarted/start.html",
                TestIde.browsed(() -> notice.getActions().get(1).actionPerformed(TestIde.event())));

        useServer("http://127.0.0.1:1", "", "");
        DialogWrapper.setTestExitCode(DialogWrapper.OK_EXIT_CODE);
        try {
            notice.getActions().get(0).actionPerformed(TestIde.event());
        } finally {
            DialogWrapper.setTestExitCode(null);
        }
        assertEquals("http://127.0.0.1:1/api/users/{id}", url(panel));
    }

    @Test
    void stopClearAndTheJumpToTheMethod() throws Exception {
        DocGenerator panel = runFromApisTab();
        // Counting navigations first shows that the button adds exactly one.
        int opened = PsiNavigateUtil.getNavigated().size();
        TestIde.click(panel, "Navigate to Current Method");
        assertEquals(opened + 1, PsiNavigateUtil.getNavigated().size());

        // ready is cleared before Stop, and the panel must still end up enabled.
        panel.ready = false;
        TestIde.click(panel, "Stop");
        assertTrue(panel.isEnabled());

        TestIde.click(panel, "Clear");
        // Clear removes the generated URL and empties the Body tab.
        assertFalse(url(panel).endsWith("{id}"));
        assertEquals("", tabText(panel, "Body"));
    }

    @Test
    void theNavigateTabOpensASavedApiAndItsStoredFile() throws Exception {
        Path group = Files.createDirectories(folder.resolve(".fastRequest/collections/Root/users"));
        Files.writeString(group.resolve("directory.json"), "{\"id\":\"g1\",\"groupId\":\"0\",\"name\":\"users\",\"type\":1}");
        // The API's groupId g1 matches the group's id, which places it inside the users group.
        Files.writeString(group.resolve("get.rapi"), "{\"id\":\"api_demo.UserController.get\",\"groupId\":\"g1\",\"name\":\"get user\",\"type\":2,"
                + "\"filePath\":\"~.fastRequest~collections~Root~users~get.rapi\",\"paramGroup\":{\"url\":\"/api/users/7\",\"methodType\":\"GET\","
                + "\"className\":\"demo.UserController\",\"method\":\"get\"}}");
        NavigatePanel navigatePanel = (NavigatePanel) toolWindow().getContentManager().getContent(2).getComponent();
        SwingUtilities.invokeAndWait(navigatePanel::reload);
        JTree tree = TestIde.find(navigatePanel, JTree.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                // Rows with three path parts are the API under root and group. The last such row
                // is the one selected.
                if (path.getPathCount() == 3) {
                    tree.setSelectionPath(path);
                }
            }
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
        });
        Host.flushEventQueue();
        DocGenerator panel = ApiRefreshService.getInstance(project);
        // The Request tab shows the saved API's name and its stored URL rather than one generated
        // from the method.
        assertEquals("get user", panel.getCollectionDetail().getName());
        assertTrue(url(panel).endsWith("/api/users/7"));

        int opened = PsiNavigateUtil.getNavigated().size();
        host.fireAction("fastRequest.navigateCurrentMethodJsonAction");
        // The action opens the stored get.rapi file, which is the first element navigated to after
        // the count taken above.
        assertEquals("get.rapi", PsiNavigateUtil.getNavigated().get(opened).getContainingFile().getName());
    }
}
