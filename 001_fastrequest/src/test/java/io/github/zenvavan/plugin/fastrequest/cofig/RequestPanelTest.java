/*
 * Drives the Request tab's send path from end to end. openProject builds a Kotlin controller, a
 * documented Java body type, a compiled function class and a local echo server, then points the
 * enabled environment's variables at that server. The tests reach one panel through
 * ApiRefreshService, fill it on the event thread and click its buttons. Meanwhile the server's
 * handler records the last request into received for the asserts. Two latches on the /slow path
 * let a test hold one request open at the server while another runs, and dialog answers and system
 * properties a test changes are reset in finally.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.thread.GlobalThreadPool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.sun.net.httpserver.HttpServer;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.GitSyncModel;
import io.github.zenvavan.plugin.fastrequest.model.YearStatistics;

import java.awt.Component;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import host.Host;
import servers.GitHostServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Request tab's send as the host opens it from plugin.xml: Stop, the variables and functions
 * in what is sent, the Response editor, the send counts of the annual report and the synced API
 * document, against a local echo server.
 */
class RequestPanelTest {

    /**
     * Because the field is static, the temporary directory is created once for the class. It holds
     * the installation, the project folder and the files the tests save.
     */
    @TempDir
    static Path dir;
    static Path folder;
    static Host host;
    static Project project;
    static HttpServer server;
    static String address;
    /**
     * The server's handler threads write this map and the test thread reads it, hence the
     * concurrent map. Each request overwrites path, tenant and body, so the map holds whichever
     * request reached its puts last.
     */
    static final Map<String, String> received = new ConcurrentHashMap<>();
    /**
     * Counted down when a /slow request reaches the server, so a test can click Stop while that
     * request is still open.
     */
    static final CountDownLatch slowArrived = new CountDownLatch(1);
    /**
     * Holds a /slow request at the server until counted down. closeProject also counts it down, so
     * no handler is left waiting.
     */
    static final CountDownLatch slowReleased = new CountDownLatch(1);

    /**
     * The project files must exist before Host.open scans them. The share, environment and local
     * configs are saved before refresh, so the panel starts with project shop and environment
     * local enabled.
     */
    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        folder = Files.createDirectories(dir.resolve("shop"));
        TestIde.annotations(folder);
        TestIde.source(folder, "demo/OrderController.kt", """
                package demo

                import org.springframework.web.bind.annotation.*

                @RestController
                @RequestMapping("/orders")
                class OrderController {
                    @PostMapping("/{shop}")
                    fun place(@PathVariable("shop") shop: String, @RequestParam("buyer") buyer: String, @RequestBody order: Order): String = ""
                }
                """);
        TestIde.source(folder, "demo/Order.java", """
                package demo;

                import java.util.List;

                public class Order {
                    /** Who buys */
                    private String buyer;
                    /** How many */
                    private int count;
                    private List<Line> lines;

                    public static class Line {
                        /** The stock unit */
                        private String sku;
                    }
                }
                """);
        // The function class goes under .fastRequest/config/compile. Its public methods uuid and
        // shopCode are what {{$uuid}} and {{$shopCode}} resolve to in the tests; for example
        // {{$shopCode}} becomes S-42.
        Path functions = Files.createDirectories(folder.resolve(".fastRequest/config/compile"));
        Files.writeString(functions.resolve("FrFunction.java"), "public class FrFunction {\n"
                + "    public String uuid() { return java.util.UUID.randomUUID().toString(); }\n"
                + "    public String shopCode() { return \"S-42\"; }\n}\n");
        // Port 0 lets the system pick a free port, and address is built from the port actually
        // bound below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor, the JDK server runs handlers on its single dispatcher thread. A
        // /slow request held on its latch would then block the /fast send that the Stop test needs
        // answered meanwhile.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            // A /slow request waits at most 20 seconds for its release before it is recorded and
            // answered, so a failing test cannot hold the handler forever.
            if (path.startsWith("/slow")) {
                slowArrived.countDown();
                try {
                    slowReleased.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The full URI is stored, query included. A missing X-Tenant header is stored as the
            // text null through String.valueOf.
            received.put("path", path);
            received.put("tenant", String.valueOf(exchange.getRequestHeaders().getFirst("X-Tenant")));
            received.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The answer echoes the path without its query; for example /orders/S-42?trace=x gives
            // "path":"/orders/S-42". This lets a test tell which send a shown response belongs to,
            // and the Format and Json Filter checks depend on secret coming before path.
            byte[] body = ("{\"secret\":\"s\",\"path\":\"" + path.split("\\?")[0] + "\"}").getBytes(StandardCharsets.UTF_8);
            // The length given matches the bytes written, so the client reads exactly this body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        host = Host.open(folder);
        project = host.getProject();
        Host.flushEventQueue();
        // The share config lists the one project and environment that the local config enables
        // below. The environment maps base to the server address, so {{base}} in a URL resolves to
        // it.
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        share.setProjectList(List.of("shop"));
        share.setEnvList(List.of("local"));
        ProjectConfigs.saveShareConfig(project, share);
        FastRequestCurrentProjectEnvironmentConfiguration environment = ProjectConfigs.loadEnvironmentConfig(project);
        environment.getEnvironment().put("local", List.of(new DataMapping("base", address), new DataMapping("tenant", "acme"), new DataMapping("buyer", "Ann")));
        ProjectConfigs.saveEnvironmentConfig(project, environment);
        FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().setEnableProject("shop");
        FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().setEnableEnv("local");
        // Refresh runs on the event thread and the call waits for it, so the panel reflects the
        // saved configs before any test starts.
        SwingUtilities.invokeAndWait(() -> ApiRefreshService.getInstance(project).refresh());
    }

    /**
     * The slow latch is released first so a still-waiting handler can finish. Then the host closes
     * and the server stops with no delay.
     */
    @AfterAll
    static void closeProject() throws Exception {
        slowReleased.countDown();
        host.close();
        server.stop(0);
    }

    /**
     * Finds the tabbed pane that has a tab with this title and returns that tab's content. A
     * scroll pane is unwrapped to the component it shows.
     */
    private static Component tab(DocGenerator panel, String title) {
        JTabbedPane tabs = TestIde.find(panel, JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
        Component tab = tabs.getComponentAt(tabs.indexOfTab(title));
        return tab instanceof JScrollPane ? ((JScrollPane) tab).getViewport().getView() : tab;
    }

    /**
     * Types the address into the URL field and clicks Send; with wait, until the answer is shown.
     */
    private static DocGenerator send(String url, boolean wait) throws Exception {
        DocGenerator panel = ApiRefreshService.getInstance(project);
        // The first text field found in the panel is taken as the URL field, and it is set on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> TestIde.find(panel, JTextField.class, f -> true).setText(url));
        TestIde.click(panel, "Send");
        // The panel is disabled while a send runs. With wait, the loop polls every 50 ms for up to
        // 10 seconds until the panel is enabled again; without wait it returns right after the
        // click.
        for (int i = 0; wait && i < 200 && !panel.isEnabled(); i++) {
            Thread.sleep(50);
        }
        // Flushing the event queue lets the response that the send posted be rendered before
        // callers read it.
        Host.flushEventQueue();
        return panel;
    }

    private static String response(DocGenerator panel) {
        return ((MyLanguageTextField) tab(panel, "Response")).getText();
    }

    /**
     * Opens a send to /slow and stops it once the server holds it. It then checks that the late
     * answer does not replace the /fast answer shown after it.
     */
    @Test
    void aStoppedSendShowsNothingAndTheNextSendShowsItsOwnAnswer() throws Exception {
        DocGenerator panel = send(address + "/slow", false);
        // Waiting until the server holds the request makes Stop act on a send that is still in
        // flight.
        assertTrue(slowArrived.await(10, TimeUnit.SECONDS));
        TestIde.click(panel, "Stop");
        assertTrue(TestIde.find(panel, JLabel.class, l -> "Stopped".equals(l.getText())) != null);

        send(address + "/fast", true);
        assertTrue(response(panel).contains("/fast"), response(panel));
        // The stopped send gets its answer now and ends: it shows nothing.
        slowReleased.countDown();
        // Waits out the sends on the thread pool they run on, polling for up to 10 seconds until
        // it has no active task. This way the late /slow answer has been handled before the
        // asserts.
        ThreadPoolExecutor sends = (ThreadPoolExecutor) GlobalThreadPool.getExecutor();
        for (int i = 0; i < 200 && sends.getActiveCount() > 0; i++) {
            Thread.sleep(50);
        }
        Host.flushEventQueue();
        // /slow being the last recorded path shows the stopped request finished after /fast, yet
        // the panel still shows /fast.
        assertEquals("/slow", received.get("path"));
        assertTrue(response(panel).contains("/fast"), response(panel));
    }

    /**
     * Generates place from the gutter and fills Headers, Path Params, URL Params and Body with
     * variables and functions. It then checks what the server received and what Copy cURL gives.
     */
    @Test
    void theEnvironmentsVariablesAndTheFunctionsAreResolvedInWhatIsSent() throws Exception {
        assertTrue(host.clickGutter(folder.resolve("src/main/kotlin/demo/OrderController.kt"), 9));
        DocGenerator panel = ApiRefreshService.getInstance(project);
        // Row 0 of Path Params is shop and row 0 of URL Params is buyer, both from the generated
        // signature. The body also carries {{nosuch}}, a variable no environment defines, to check
        // it passes through untouched.
        SwingUtilities.invokeAndWait(() -> {
            ((DefaultTableModel) ((JTable) tab(panel, "Headers")).getModel()).addRow(new Object[]{"X-Tenant", "tok-{{tenant}}-{{$shopCode}}"});
            ((JTable) tab(panel, "Path Params")).setValueAt("{{$shopCode}}", 0, 1);
            ((JTable) tab(panel, "URL Params")).setValueAt("{{buyer}}", 0, 1);
            ((MyLanguageTextField) tab(panel, "Body")).setText("{\"buyer\":\"{{buyer}}\",\"id\":\"{{$uuid}}\",\"shop\":\"{{$shopCode}}\",\"note\":\"{{nosuch}}\"}");
        });
        // {{base}} resolves to the server address and {shop} to the path param. The URL params are
        // appended after the query already in the URL, giving /orders/S-42?trace=<36-character
        // uuid>&buyer=<the buyer variable>.
        send("{{base}}/orders/{shop}?trace={{$uuid}}", true);

        assertTrue(received.get("path").matches("/orders/S-42\\?trace=[0-9a-f-]{36}&buyer=Ann"), received.get("path"));
        assertEquals("tok-acme-S-42", received.get("tenant"));
        JSONObject body = JSON.parseObject(received.get("body"));
        // The unknown {{nosuch}} is sent as written, while the uuid function's result is 36
        // characters long.
        assertEquals(List.of("Ann", 36, "S-42", "{{nosuch}}"), List.of(body.getString("buyer"), body.getString("id").length(), body.getString("shop"), body.getString("note")));

        // Copy cURL gives the request as Send sends it.
        TestIde.click(panel, "Copy cURL");
        String curl = CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor);
        // The cURL text carries the resolved URL, header and body, and no {{$ function call is
        // left in it.
        assertTrue(curl.matches("(?s)curl -X POST '" + address + "/orders/S-42\\?trace=[0-9a-f-]{36}&buyer=Ann'.*-H 'X-Tenant: tok-acme-S-42'.*")
                && curl.contains("-d '{\"buyer\":\"Ann\",\"id\":\"") && !curl.contains("{{$"), curl);
    }

    /**
     * Checks each Response editor button on a /users answer: Copy, Format, Download, Json Filter
     * and Open as Html.
     */
    @Test
    void theResponseEditorShowsTheServersOrderCopiesFormatsSavesFiltersAndPreviewsTheResponse() throws Exception {
        DocGenerator panel = send(address + "/users", true);
        MyLanguageTextField response = (MyLanguageTextField) tab(panel, "Response");
        assertTrue(response.getText().contains("\"secret\""), response.getText());

        TestIde.click(response, "Copy");
        assertEquals(response.getText(), CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor));
        TestIde.click(response, "Format");
        // Format indents by four spaces and keeps the keys in the server's order, secret then
        // path.
        assertEquals("{\n    \"secret\": \"s\",\n    \"path\": \"/users\"\n}", response.getText());
        Path saved = dir.resolve("response.json");
        try {
            // The file chooser answer picks response.json in the temp directory and confirms, so
            // Download writes there without a visible dialog.
            DialogWrapper.setTestAnswer(dialog -> {
                ((JFileChooser) dialog).setSelectedFile(saved.toFile());
                return DialogWrapper.OK_EXIT_CODE;
            });
            TestIde.click(response, "Download");
            assertEquals(response.getText(), Files.readString(saved));
            DialogWrapper.setTestAnswer(dialog -> {
                // The filter dialog's root children follow the key order, so child 1 is path.
                // Unchecking it leaves only secret in the response checked below.
                JsonTreeNode root = (JsonTreeNode) TestIde.find(dialog, JTree.class, t -> true).getModel().getRoot();
                ((JsonTreeNode) root.getChildAt(1)).setChecked(false);
                return DialogWrapper.OK_EXIT_CODE;
            });
            TestIde.click(response, "Json Filter");
        } finally {
            // Cleared in finally so no later dialog in the shared host receives this answer.
            DialogWrapper.setTestAnswer(null);
        }
        assertEquals("{\n    \"secret\": \"s\"\n}", response.getText());

        TestIde.click(response, "Open as Html");
        // The preview opens as a visible frame with this title. It is disposed afterwards so it
        // does not stay open for later tests.
        assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isVisible() && "Html Preview".equals(f.getTitle())));
        Arrays.stream(Frame.getFrames()).filter(f -> "Html Preview".equals(f.getTitle())).forEach(Frame::dispose);
    }

    /**
     * The counts are compared with a snapshot taken first, so sends made by earlier tests in the
     * shared host do not change the expected differences.
     */
    @Test
    void theAnnualReportCountsTheClicksTheGeneratedApisAndTheAnsweredAndTheRefusedSends() throws Exception {
        YearStatistics statistics = StatisticsRecorder.getCurrentYearStatistics();
        List<Long> before = List.of(statistics.getTotalActionCount(), statistics.getTotalRocketCount(), statistics.getTotalSuccessCount(), statistics.getTotalFailCount());
        assertTrue(host.clickGutter(folder.resolve("src/main/kotlin/demo/OrderController.kt"), 9));
        // The two sends to the echo server are answered. The third goes to port 1 on the loopback
        // address, where the connection is refused, and counts as a failed send.
        send(address + "/a", true);
        send(address + "/b", true);
        send("http://127.0.0.1:1/c", true);
        List<String> shown = new ArrayList<>();
        try {
            DialogWrapper.setTestAnswer(dialog -> {
                // The report dialog's text fields are read in order. The first four are the
                // action, rocket, success and fail counts compared below.
                TestIde.all(dialog, JTextField.class).forEach(f -> shown.add(f.getText()));
                return DialogWrapper.OK_EXIT_CODE;
            });
            host.fireAction("fastRequest.annualReportAction");
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
        // Three clicks of Send and the report's own, one API generated from the gutter.
        assertEquals(List.of(String.valueOf(before.get(0) + 4), String.valueOf(before.get(1) + 1), String.valueOf(before.get(2) + 2), String.valueOf(before.get(3) + 1)), shown.subList(0, 4));
        // The report also saves a picture, named with the current year, into the project folder.
        Path picture = folder.resolve("fastRequestAnnualReport-" + Year.now().getValue() + ".png");
        assertTrue(ImageIO.read(picture.toFile()).getWidth() > 0);
    }

    /**
     * Syncs the place API to a local git host server. It checks the pushed markdown shows the body
     * as a JSON document, with the Java field comments as trailing comments.
     */
    @Test
    void theSyncedDocumentHoldsTheBodysFieldDocument() throws Exception {
        // The previous API address is saved so finally can put it back for the rest of the run.
        String github = System.getProperty("fastRequest.githubApiUrl");
        // The server starts on a free port with an owner and a token. The sync model and the
        // application-level token set below must match them.
        try (GitHostServer git = GitHostServer.start(0, "ann", "secret")) {
            System.setProperty("fastRequest.githubApiUrl", git.getAddress());
            FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
            GitSyncModel model = new GitSyncModel();
            model.setType("github");
            model.setOwner("ann");
            model.setRepo("docs");
            model.setBranch("main");
            model.setEnabled(true);
            share.setSyncModel(model);
            ProjectConfigs.saveShareConfig(project, share);
            FastRequestComponent.getInstance().getState().setGitSyncToken("secret");
            assertTrue(host.clickGutter(folder.resolve("src/main/kotlin/demo/OrderController.kt"), 9));
            host.fireAction("fastRequest.githubSyncAction");
            String doc = null;
            // Polls the server every 50 ms for up to 10 seconds until place.md appears in docs on
            // main.
            for (int i = 0; i < 200 && doc == null; i++) {
                Thread.sleep(50);
                doc = git.file("docs", "main", "place.md");
            }
            // Fields appear with the type names String and Number and the doc comments of Order.
            // The List<Line> field nests as an array holding one object with sku.
            assertTrue(doc.contains("###### JSON document\n\n```\n{\n    \"buyer\": \"String\", // Who buys\n    \"count\": \"Number\", // How many\n"
                    + "    \"lines\": [\n        {\n            \"sku\": \"String\", // The stock unit\n        },\n    ],\n}\n```"), doc);
        } finally {
            System.setProperty("fastRequest.githubApiUrl", github);
        }
    }
}
