package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.ui.EditorTextField;
import com.sun.net.httpserver.HttpServer;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.config.RfrCommonUiProperties;
import io.github.zenvavan.plugin.fastrequest.config.RfrUiProperties;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project's configuration from plugin.xml: the global config dialog and what it saves reaching
 * the sent request, header presets and the JSON editor's actions.
 */
class ProjectConfigTest {

    /**
     * Static so that one directory serves the whole class.
     */
    @TempDir
    static Path dir;
    static Path folder;
    static Host host;
    static Project project;
    static HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread; each request overwrites
     * the entries, keeps only the first value of each header, and stores header names in lower
     * case.
     */
    static final Map<String, String> received = new ConcurrentHashMap<>();

    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        folder = Files.createDirectories(dir.resolve("shop"));
        TestIde.annotations(folder);
        // The class sits in the kotlin source tree, and the gutter click in generate depends on
        // the line of its save function.
        TestIde.source(folder, "demo/UserController.kt", """
                package demo

                import org.springframework.web.bind.annotation.*

                @RestController
                @RequestMapping("/users")
                class UserController {
                    @PostMapping("/save")
                    fun save(@RequestBody user: User): String = ""
                }

                data class User(val name: String, val secret: String)
                """);
        // Port 0 gives any free port; a backlog of 0 leaves the queue length to the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.put("path", exchange.getRequestURI().toString());
            exchange.getRequestHeaders().forEach((key, values) -> received.put(key.toLowerCase(), values.get(0)));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        host = Host.open(folder);
        project = host.getProject();
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        share.setProjectList(new ArrayList<>(List.of("shop")));
        share.setEnvList(new ArrayList<>(List.of("local")));
        // The host group's URL keeps {{host}} as a variable, resolved per request from the active
        // environment.
        share.setDataList(new ArrayList<>(List.of(new NameGroup("shop", new ArrayList<>(List.of(new HostGroup("local", "http://{{host}}")))))));
        ProjectConfigs.saveShareConfig(project, share);
        FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().setEnableProject("shop");
        FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().setEnableEnv("local");
    }

    @AfterAll
    static void closeProject() throws Exception {
        // The project closes before the server stops.
        host.close();
        server.stop(0);
    }

    @AfterEach
    void noAnswers() {
        // Cleared after each test so a leftover answer cannot take a dialog in the next one.
        DialogWrapper.setTestAnswer(null);
        JBPopup.setTestAnswer(null);
    }

    private static AbstractButton button(Container root, String text) {
        // Icon buttons carry no text, so the tooltip is matched too.
        return TestIde.find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
    }

    private static Container tab(Container root, String title) {
        // The tab is found by title on the first tabbed pane that has it, and its page component
        // is returned.
        JTabbedPane tabs = TestIde.find(root, JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
        return (Container) tabs.getComponentAt(tabs.indexOfTab(title));
    }

    /**
     * Clicks the toolbar button once the toolbar shows it enabled, as a person would.
     */
    private static void click(Container root, String tooltip) throws Exception {
        AbstractButton button = button(root, tooltip);
        // Waits up to 40 × 50 ms; if the button is still disabled, doClick is called anyway and
        // has no effect.
        for (int i = 0; i < 40 && !button.isEnabled(); i++) {
            Thread.sleep(50);
        }
        onEdt(button::doClick);
    }

    /**
     * Runs the step on another thread, so that this one can act in the dialog it shows.
     */
    private static CompletableFuture<Void> inBackground(TestIde.Step step) {
        // Runs on the common pool; a checked exception is wrapped so that get() on the future
        // reports it.
        return CompletableFuture.runAsync(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The dialog with the title once it shows.
     */
    private static JDialog showing(String title) throws Exception {
        // Polls up to 100 × 50 ms before failing.
        for (int i = 0; i < 100; i++) {
            Optional<Window> shown = Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())).findFirst();
            if (shown.isPresent()) {
                return (JDialog) shown.get();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static void onEdt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
        // Events posted by the task are handled before the caller goes on.
        Host.flushEventQueue();
    }

    /**
     * Generates the request of the Kotlin endpoint from its gutter into the Request tab.
     */
    private static DocGenerator generate() throws Exception {
        assertTrue(host.clickGutter(folder.resolve("src/main/kotlin/demo/UserController.kt"), 9));
        return ApiRefreshService.getInstance(project);
    }

    /**
     * The config dialog's answer fills four tabs in order; each inner dialog it opens is answered
     * by the callback set just before the button that opens it. The next request must then carry
     * the host, the headers and the pre-request script.
     */
    @Test
    void whatTheGlobalConfigDialogSavesReachesTheNextRequest() throws Exception {
        String address = "127.0.0.1:" + server.getAddress().getPort();
        DialogWrapper.setTestAnswer(dialog -> {
            // Answers the key-value dialog opened by the Environments tab's Add with variable
            // "host" set to the server's address.
            DialogWrapper.setTestAnswer(keyValue -> {
                TestIde.all(keyValue, JTextField.class).get(0).setText("host");
                TestIde.all(keyValue, JTextField.class).get(1).setText(address);
                return DialogWrapper.OK_EXIT_CODE;
            });
            button(tab(dialog, "Environments"), "Add").doClick();
            Container headers = tab(dialog, "Headers");
            button(headers, "Add").doClick();
            JTable table = TestIde.find(headers, JTable.class, t -> true);
            // Columns 1 and 2 take the header's name and value; row 0 is the row just added.
            table.setValueAt("X-Sign", 0, 1);
            table.setValueAt("abc", 0, 2);
            // The bulk editor keeps a value that holds a colon.
            DialogWrapper.setTestAnswer(bulk -> {
                MyLanguageTextField text = TestIde.find(bulk, MyLanguageTextField.class, f -> true);
                // Appends a line to the bulk text; the request later shows that the whole value
                // after "X-Time: " survives.
                text.setText(text.getText() + "\nX-Time: 10:30");
                return DialogWrapper.OK_EXIT_CODE;
            });
            button(headers, "Bulk Edit").doClick();
            TestIde.find(tab(dialog, "Pre-request Script"), EditorTextField.class, f -> true).setText("request.header(\"X-Pre\", \"yes\")");
            EditorTextField function = TestIde.find(tab(dialog, "Function"), EditorTextField.class, f -> true);
            // This source is compiled when the dialog saves, and its method hello becomes the
            // template function {{$hello}}.
            function.setText("public class FrFunction {\n    public String hello() {\n        return \"hi\";\n    }\n}\n");
            return DialogWrapper.OK_EXIT_CODE;
        });
        // The shared environment holds a key that this machine's lacks: adding a variable keeps it.
        FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState().getEnvironment()
                .put("local", new ArrayList<>(List.of(new DataMapping("tenant", "acme"))));
        // The shared file holds "region" for the same environment; after the dialog adds "host",
        // the file must still hold it.
        FastRequestCurrentProjectEnvironmentConfiguration shared = ProjectConfigs.loadEnvironmentConfig(project);
        shared.getEnvironment().put("local", new ArrayList<>(List.of(new DataMapping("region", "eu"))));
        ProjectConfigs.saveEnvironmentConfig(project, shared);
        // Opens the config dialog; the answer above runs inside this call, so the files read below
        // are already written.
        host.fireAction("fastRequest.projectGlobalParamConfigAction");

        String config = Files.readString(folder.resolve(".fastRequest/config/fastRequestCurrentProjectConfig.json"));
        // The script's quotes appear escaped in the JSON file.
        assertTrue(config.contains("X-Sign") && config.contains("request.header(\\\"X-Pre\\\", \\\"yes\\\")"), config);
        String environment = Files.readString(folder.resolve(".fastRequest/config/fastRequestCurrentProjectEnvironment.json"));
        assertTrue(environment.contains(address) && environment.contains("region"), environment);
        // The dialog also writes a library entry for the bundled javafaker jar.
        assertTrue(Files.readString(folder.resolve(".idea/libraries/javafaker_1_0_2_jar.xml")).contains("/lib/javafaker-1.0.2.jar!/"));
        // The function panel's code is compiled: {{$hello}} now gives what hello() returns.
        assertEquals("hi", VariableTemplateUtil.expandVariables("{{$hello}}"));

        DocGenerator panel = generate();
        // refresh runs on the event thread; execute then sends the request, and the panel is
        // polled up to 5 s until it is enabled again before the server's record is read.
        onEdt(panel::refresh);
        panel.execute(false);
        for (int i = 0; i < 100 && !panel.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertEquals("/users/save", received.get("path"));
        assertEquals("abc", received.get("x-sign"));
        assertEquals("yes", received.get("x-pre"));
        // X-Pre comes from the pre-request script; X-Time keeps its colon.
        assertEquals("10:30", received.get("x-time"));
    }

    /**
     * A preset group is made in the manage view's Add dialog with the last cell still in edit when
     * OK is pressed. The saved preset must hold that value, show both rows when edited, and add
     * both headers to the request when picked.
     */
    @Test
    void aHeaderPresetGroupIsCreatedAndAppliedToTheRequest() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the preset dialog shows: a cell edit ends when the focus leaves the table");
        // The manage view's Add shows the preset dialog, where the second header's value is still being typed when
        // OK is pressed (which takes the focus).
        DialogWrapper.setTestAnswer(view -> {
            // The answer clears itself first, so the Add dialog it opens is shown for real rather
            // than answered.
            DialogWrapper.setTestAnswer(null);
            // Blocks the background thread until the Add dialog closes, after which the manage
            // view is closed with OK.
            button(view, "Add").doClick();
            return DialogWrapper.OK_EXIT_CODE;
        });
        // Fired on another thread because the dialogs are modal and this thread must drive them.
        CompletableFuture<Void> managed = inBackground(() -> host.fireAction("fastRequest.headerPresetsGroupManageAction"));
        JDialog dialog = showing("Add");
        JTable table = TestIde.find(dialog, JTable.class, t -> true);
        // Waits until the dialog holds focus, so the later move of focus to OK can end the cell
        // edit.
        for (int i = 0; i < 100 && dialog.getFocusOwner() == null; i++) {
            Thread.sleep(50);
        }
        onEdt(() -> {
            // The first text field takes the group's name; each Add appends a header row.
            TestIde.find(dialog, JTextField.class, f -> true).setText("admin");
            button(dialog, "Add").doClick();
            table.setValueAt("X-Role", 0, 1);
            table.setValueAt("root", 0, 2);
            button(dialog, "Add").doClick();
            table.setValueAt("X-Two", 1, 1);
        });
        onEdt(() -> {
            // Puts row 1's value cell in edit and types "two" into its editor without committing
            // it.
            table.editCellAt(1, 2);
            ((JTextComponent) table.getEditorComponent()).setText("two");
            table.getEditorComponent().requestFocusInWindow();
        });
        AbstractButton ok = button(dialog, "OK");
        // Waits for the cell editor to get focus and then for OK to take it, so the edit ends
        // through the focus change before the click.
        for (int i = 0; i < 100 && !table.getEditorComponent().isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        onEdt(ok::requestFocusInWindow);
        for (int i = 0; i < 100 && !ok.isFocusOwner(); i++) {
            Thread.sleep(50);
        }
        onEdt(ok::doClick);
        // Waits up to 10 s for the manage action to return.
        managed.get(10, TimeUnit.SECONDS);
        assertEquals("admin", FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getHeaderPresets().get(0).getGroupName());

        // Edit in the manage view shows the preset's header rows.
        DialogWrapper.setTestAnswer(view -> {
            // Cleared first again so the Modify dialog shows; the manage view is then left with
            // Cancel.
            DialogWrapper.setTestAnswer(null);
            TestIde.find(view, JTree.class, t -> true).setSelectionRow(0);
            button(view, "Edit").doClick();
            return DialogWrapper.CANCEL_EXIT_CODE;
        });
        CompletableFuture<Void> edited = inBackground(() -> host.fireAction("fastRequest.headerPresetsGroupManageAction"));
        JDialog modify = showing("Modify");
        JTable rows = TestIde.find(modify, JTable.class, t -> true);
        // The rows table's visible area must be at least two rows high, so both headers show.
        assertTrue(rows.getVisibleRect().height >= 2 * rows.getRowHeight(), rows.getVisibleRect().toString());
        onEdt(() -> button(modify, "Cancel").doClick());
        edited.get(10, TimeUnit.SECONDS);

        // The popup lists the presets by name.
        DocGenerator panel = generate();
        // The popup's answer clicks the button named after the preset.
        JBPopup.setTestAnswer(popup -> TestIde.find(popup, AbstractButton.class, b -> "admin".equals(b.getText())).doClick());
        click(panel, "Header Presets");
        // The curl must carry both headers, "two" included, although it was still in edit when OK
        // was pressed.
        assertTrue(panel.getCurl().contains("-H 'X-Role: root'") && panel.getCurl().contains("-H 'X-Two: two'"), panel.getCurl());
    }

    /**
     * Starts from a shared environment holding only "zone" and adds and changes "host" in the
     * variable picker. It then inserts a variable and a function into the body and ignores the
     * generated "secret" field.
     */
    @Test
    void theJsonEditorInsertsVariablesAndFunctionsAndIgnoresAField() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the variable picker shows");
        // Removing the local entry leaves only the shared file's variables for "local".
        FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState().getEnvironment().remove("local");
        FastRequestCurrentProjectEnvironmentConfiguration shared = ProjectConfigs.loadEnvironmentConfig(project);
        shared.getEnvironment().put("local", new ArrayList<>(List.of(new DataMapping("zone", "a"))));
        ProjectConfigs.saveEnvironmentConfig(project, shared);
        DocGenerator panel = generate();
        EditorTextField body = TestIde.find(panel, EditorTextField.class, f -> true);
        Editor editor = body.getEditor();
        // The body generated from User holds both of its fields.
        assertTrue(body.getText().contains("\"secret\""), body.getText());

        // The environment holds no variables yet: one is added in the picker, which is closed and opened again.
        CompletableFuture<Void> added = inBackground(() -> click(body, "Environment Variables"));
        JDialog empty = showing("Environment Variables");
        DialogWrapper.setTestAnswer(keyValue -> {
            TestIde.all(keyValue, JTextField.class).get(0).setText("host");
            TestIde.all(keyValue, JTextField.class).get(1).setText("127.0.0.1");
            return DialogWrapper.OK_EXIT_CODE;
        });
        onEdt(() -> button(empty, "Add").doClick());
        // A modified variable is saved as an added one is, beside the shared environment's own.
        DialogWrapper.setTestAnswer(keyValue -> {
            // The Edit dialog's second field is the value; the name stays "host".
            TestIde.all(keyValue, JTextField.class).get(1).setText("127.0.0.2");
            return DialogWrapper.OK_EXIT_CODE;
        });
        onEdt(() -> button(empty, "Edit").doClick());
        String environment = Files.readString(folder.resolve(".fastRequest/config/fastRequestCurrentProjectEnvironment.json"));
        // Both the edited host and the shared "zone" are in the environment file.
        assertTrue(environment.contains("127.0.0.2") && environment.contains("zone"), environment);
        DialogWrapper.setTestAnswer(null);
        onEdt(() -> button(empty, "Close").doClick());
        // Close ends the picker, and the background click with it.
        added.get(10, TimeUnit.SECONDS);

        onEdt(() -> body.setText("{\"name\":\"x\",\"id\":\"y\"}"));
        // In {"name":"x","id":"y"} the first x" starts at 9, so the selection is the single
        // character x.
        onEdt(() -> editor.getSelectionModel().setSelection(body.getText().indexOf("x\""), body.getText().indexOf("x\"") + 1));
        // The variable picker shows; the mouse picks the variable where its list shows it.
        CompletableFuture<Void> picked = inBackground(() -> click(body, "Environment Variables"));
        JDialog picker = showing("Environment Variables");
        JTree list = TestIde.find(picker, JTree.class, t -> true);
        Color[] painted = new Color[1];
        // Presses row 0, five pixels in and halfway down, on the deepest component at that point
        // of the content pane, where a real click would land. It then paints the list to an image
        // and reads the pixel just inside the row's corner before pressing Use.
        onEdt(() -> {
            Rectangle row = list.getRowBounds(0);
            Point at = SwingUtilities.convertPoint(list, row.x + 5, row.y + row.height / 2, picker.getContentPane());
            Component under = SwingUtilities.getDeepestComponentAt(picker.getContentPane(), at.x, at.y);
            Point in = SwingUtilities.convertPoint(picker.getContentPane(), at, under);
            under.dispatchEvent(new MouseEvent(under, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, in.x, in.y, 1, false, MouseEvent.BUTTON1));
            BufferedImage shown = new BufferedImage(list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB);
            list.paint(shown.getGraphics());
            painted[0] = new Color(shown.getRGB(row.x + 1, row.y + 1));
            button(picker, "Use").doClick();
        });
        picked.get(10, TimeUnit.SECONDS);
        // The clicked row is shown selected.
        assertFalse(list.getBackground().equals(painted[0]), String.valueOf(painted[0]));
        DialogWrapper.setTestAnswer(dialog -> {
            // Row 0 of the function dialog's tree is the function that gives {{$uuid}}, as the
            // result below shows.
            TestIde.find(dialog, JTree.class, t -> true).setSelectionRow(0);
            return DialogWrapper.OK_EXIT_CODE;
        });
        onEdt(() -> editor.getSelectionModel().setSelection(body.getText().indexOf("y\""), body.getText().indexOf("y\"") + 1));
        click(body, "Function");
        // The selected x became {{host}} and the selected y became {{$uuid}}, each inside its
        // quotes.
        assertEquals("{\"name\":\"{{host}}\",\"id\":\"{{$uuid}}\"}", body.getText());

        // Regenerating replaces the edited body with the generated one, which holds "secret"
        // again.
        generate();
        String generated = body.getText();
        int secret = generated.indexOf("secret");
        onEdt(() -> editor.getSelectionModel().setSelection(secret, secret + "secret".length()));
        // Ignore Field adds the selected name to the shared ignore list and drops the field from
        // the body; a new generation leaves it out as well.
        click(body, "Ignore Field");
        assertTrue(ProjectConfigs.loadShareConfig(project).getIgnoreParseFieldList().contains("secret"));
        assertFalse(body.getText().contains("secret"), body.getText());
        generate();
        assertTrue(body.getText().contains("\"name\"") && !body.getText().contains("secret"), body.getText());
    }

    /**
     * Local mode switches the ignore entry between the repository's .git/info/exclude and the
     * project's .gitignore.
     */
    @Test
    void localModeOnAndOffSwitchesTheIgnoreFiles() throws Exception {
        // The folder is made so the exclude file can be written.
        Files.createDirectories(folder.resolve(".git/info"));
        Path gitignore = folder.resolve(".gitignore");
        Path exclude = folder.resolve(".git/info/exclude");

        host.fireAction("fastRequest.localModeAction");
        // Polls up to 100 × 50 ms, flushing events, until the mode reads as on.
        for (int i = 0; i < 100 && !RfrUiProperties.getInstance(project).get(RfrCommonUiProperties.LOCAL_MODE); i++) {
            Thread.sleep(50);
            Host.flushEventQueue();
        }
        assertTrue(RfrUiProperties.getInstance(project).get(RfrCommonUiProperties.LOCAL_MODE));
        // Turning local mode on writes /.fastRequest/ into the exclude file and creates no
        // .gitignore.
        assertEquals(List.of("/.fastRequest/"), Files.readAllLines(exclude));
        assertFalse(Files.exists(gitignore));

        host.fireAction("fastRequest.localModeAction");
        for (int i = 0; i < 100 && RfrUiProperties.getInstance(project).get(RfrCommonUiProperties.LOCAL_MODE); i++) {
            Thread.sleep(50);
            Host.flushEventQueue();
        }
        assertFalse(RfrUiProperties.getInstance(project).get(RfrCommonUiProperties.LOCAL_MODE));
        // Turning it off empties the exclude file and moves the entry into .gitignore.
        assertEquals(List.of(), Files.readAllLines(exclude));
        assertEquals(List.of("/.fastRequest/"), Files.readAllLines(gitignore));
    }
}
