/*
 * Exercises the plugin's ways of finding endpoints in a hosted IDE, opened on a project with a
 * Spring Java controller, a Solon controller and a Spring Kotlin controller. Popups are driven by
 * JBPopup test answers, which inspect the popup's Swing content, record what it lists and
 * double-click a choice. noAnswer clears the answer after each test. What got opened is read back
 * from PsiNavigateUtil's record of navigated elements and from the URL field of the request panel.
 * The search test reopens the host partway through, replacing the shared host and project fields.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.PsiNavigateUtil;

import io.github.zenvavan.plugin.fastrequest.TestIde;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;

import host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Finding a project's APIs: the class gutter popups, Search Everywhere by URL, and saved .rapi
 * files, as plugin.xml registers them.
 */
class FindApisTest {

    @TempDir
    static Path dir;
    static Path folder;
    static Host host;
    static Project project;

    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        folder = Files.createDirectories(dir.resolve("shop"));
        TestIde.annotations(folder);
        TestIde.source(folder, "demo/UserController.java", """
                package demo;

                import org.springframework.web.bind.annotation.*;

                @RestController
                @RequestMapping("/api/users")
                public class UserController {
                    @GetMapping("/{id}")
                    public String get(@PathVariable("id") Long id) {
                        return "";
                    }

                    @PostMapping
                    public String create(@RequestBody String user) {
                        return "";
                    }
                }
                """);
        // The Solon controller uses @Post with @Mapping, and binds the path variable through
        // @Path, giving the search a second mapping syntax to match.
        TestIde.source(folder, "demo/ShopController.java", """
                package demo;

                import org.noear.solon.annotation.*;

                @Controller
                @Mapping("/shop")
                public class ShopController {
                    @Post
                    @Mapping("/item/{sku}")
                    public boolean order(@Path("sku") String sku) {
                        return true;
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
        host = Host.open(folder);
        project = host.getProject();
    }

    @AfterAll
    static void closeProject() throws Exception {
        host.close();
    }

    @AfterEach
    void noAnswer() {
        JBPopup.setTestAnswer(null);
    }

    private static void doubleClick(JComponent component) {
        // A MOUSE_CLICKED event with click count 2 and button 1 at 0,0 is dispatched straight to
        // the component, which its listeners take as choosing the selected entry.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 2, false, MouseEvent.BUTTON1));
    }

    /**
     * The name of the element opened last (a Kotlin function opens as itself, not its light method).
     */
    private static String lastOpened() {
        // Takes the last navigated element and casts it to PsiNamedElement; an element that is not
        // named would throw ClassCastException.
        return ((PsiNamedElement) PsiNavigateUtil.getNavigated().get(PsiNavigateUtil.getNavigated().size() - 1)).getName();
    }

    private static String url(DocGenerator panel) {
        return TestIde.find(panel, JTextField.class, f -> true).getText();
    }

    /**
     * Clicks the class's gutter icon; in its popup, reads the endpoints and double-clicks the one
     * with that path.
     */
    private static List<String> chooseInClassPopup(String source, int line, String path) throws Exception {
        // Filled inside the popup answer, which runs during clickGutter, so the list is complete
        // when it is returned.
        List<String> listed = new ArrayList<>();
        JBPopup.setTestAnswer(content -> {
            JTree tree = TestIde.find(content, JTree.class, t -> true);
            // Row 0 is skipped. Every later row is cast to ApiMethodNode, whose method type plus
            // its text gives entries such as GET /api/users/{id}.
            for (int row = 1; row < tree.getRowCount(); row++) {
                ApiMethodNode node = (ApiMethodNode) tree.getPathForRow(row).getLastPathComponent();
                listed.add(node.getValue().getMethodType() + " " + node);
                // Selects the row whose text equals the path; if several rows match, the last one
                // stays selected.
                if (node.toString().equals(path)) {
                    tree.setSelectionRow(row);
                }
            }
            doubleClick(tree);
        });
        assertTrue(host.clickGutter(folder.resolve(source), line));
        return listed;
    }

    @Test
    void classGuttersListTheEndpointsAndOpenTheChosenOne() throws Exception {
        assertEquals(List.of("GET /api/users/{id}", "POST /api/users"), chooseInClassPopup("src/main/java/demo/UserController.java", 7, "/api/users"));
        assertEquals("create", lastOpened());

        assertEquals(List.of("GET /books/{isbn}"), chooseInClassPopup("src/main/kotlin/demo/BookController.kt", 7, "/books/{isbn}"));
        assertEquals("find", lastOpened());
    }

    @Test
    void searchEverywhereListsTheEndpointsOfAPathAndOpensTheChosenOne() throws Exception {
        // LinkedHashMap keeps the patterns in the order they were typed; each pattern maps to the
        // list's rendered texts after it is set.
        Map<String, List<String>> listed = new LinkedHashMap<>();
        JBPopup.setTestAnswer(content -> {
            JTextField field = TestIde.find(content, JTextField.class, f -> true);
            @SuppressWarnings("unchecked")
            JList<Object> list = TestIde.find(content, JList.class, l -> true);
            // Four patterns: a path fragment, one with no match, upper-case ITEM, which still
            // matches /shop/item/{sku}, and a leading-slash prefix.
            for (String pattern : List.of("users", "nothing/here", "ITEM", "/books")) {
                field.setText(pattern);
                List<String> texts = new ArrayList<>();
                for (int i = 0; i < list.getModel().getSize(); i++) {
                    // Reads each entry through the list's cell renderer, cast to JLabel, so the
                    // text is what the user sees.
                    texts.add(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText());
                }
                listed.put(pattern, texts);
            }
            // Clicking turns Auto Generate on before choosing, so picking the first /books match
            // also generates its request into the panel.
            autoGenerate(content).doClick();
            list.setSelectedIndex(0);
            doubleClick(list);
        });
        host.fireAction("fastRequest.searchApiAction");
        assertEquals(List.of("GET /api/users/{id}", "POST /api/users"), listed.get("users"));
        assertEquals(List.of(), listed.get("nothing/here"));
        // The Solon method is found by its mapping and by its @Path parameter: listed once.
        assertEquals(List.of("POST /shop/item/{sku}"), listed.get("ITEM"));
        assertEquals(List.of("GET /books/{isbn}"), listed.get("/books"));
        assertEquals("find", lastOpened());
        // The panel URL ending in /books/{isbn} shows that the request was generated, not only
        // navigated to.
        assertTrue(url(ApiRefreshService.getInstance(project)).endsWith("/books/{isbn}"));

        // After a restart the tab's Auto Generate is still on; off, choosing only opens the method.
        host.close();
        // Replacing the static host and project means closeProject closes this reopened host.
        host = Host.open(folder);
        project = host.getProject();
        // A one-element array lets the lambda report whether the toggle was on when the popup
        // opened.
        boolean[] wasOn = new boolean[1];
        JBPopup.setTestAnswer(content -> {
            wasOn[0] = autoGenerate(content).isSelected();
            // This click turns Auto Generate off, so choosing order only navigates and the panel
            // URL keeps no /shop/item path.
            autoGenerate(content).doClick();
            TestIde.find(content, JTextField.class, f -> true).setText("ITEM");
            JList<?> list = TestIde.find(content, JList.class, l -> true);
            list.setSelectedIndex(0);
            doubleClick(list);
        });
        host.fireAction("fastRequest.searchApiAction");
        assertTrue(wasOn[0]);
        assertEquals("order", lastOpened());
        assertFalse(url(ApiRefreshService.getInstance(project)).contains("/shop/item"));
    }

    /**
     * The Fast Request search tab's Auto Generate toggle, beside its pattern field.
     */
    private static AbstractButton autoGenerate(JComponent content) {
        return TestIde.find(content, AbstractButton.class, b -> "Auto Generate".equals(b.getToolTipText()));
    }

    @Test
    void aSavedApiOpensAsARequestViewAndOpenApiShowsItInTheRequestTab() throws Exception {
        // Builds a saved collection by hand: a group directory described by directory.json with id
        // g1, and a .rapi file whose groupId points at it. The same request sits in paramGroup and
        // under the Default key of apiParamGroup.
        Path group = Files.createDirectories(folder.resolve(".fastRequest/collections/Root/users"));
        Files.writeString(group.resolve("directory.json"), "{\"id\":\"g1\",\"groupId\":\"0\",\"name\":\"users\",\"type\":1}");
        String saved = "{\"url\":\"/api/users/7\",\"methodType\":\"GET\",\"className\":\"demo.UserController\",\"method\":\"get\"}";
        Files.writeString(group.resolve("get.rapi"), "{\"id\":\"api_demo.UserController.get\",\"groupId\":\"g1\",\"name\":\"get user\",\"type\":2,"
                + "\"filePath\":\"~.fastRequest~collections~Root~users~get.rapi\",\"paramGroup\":" + saved
                + ",\"activeGroup\":\"Default\",\"apiParamGroup\":{\"Default\":" + saved + "}}");

        // A malformed file is logged, and the next one opens.
        Path broken = Files.writeString(folder.resolve("broken.rapi"), "{");
        // A file holding only { opens no editor, and idea.log records the failure with that file's
        // path.
        assertEquals(List.of(), host.openFile(broken));
        assertTrue(Files.readString(Path.of(PathManager.getLogPath(), "idea.log")).contains("failed for " + broken));

        // The valid file opens as a single editor whose component is a DocGenerator showing
        // exactly the stored relative URL, /api/users/7.
        List<FileEditor> editors = host.openFile(group.resolve("get.rapi"));
        assertEquals(1, editors.size());
        assertEquals("/api/users/7", url((DocGenerator) editors.get(0).getComponent()));

        // Open API puts the request into the tool window panel: its collection detail takes the
        // saved name get user, its URL ends with the saved path, and the get method is navigated
        // to.
        host.fireAction("fastRequest.openApiAction");
        DocGenerator panel = ApiRefreshService.getInstance(project);
        assertEquals("get user", panel.getCollectionDetail().getName());
        assertTrue(url(panel).endsWith("/api/users/7"));
        assertEquals("get", lastOpened());
    }
}
