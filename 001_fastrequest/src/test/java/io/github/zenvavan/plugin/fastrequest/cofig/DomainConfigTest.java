/*
 * Drives the plugin's domain settings end to end inside a hosted IDE, opened once on a generated
 * project holding a Kotlin controller and two Spring Boot config files. Every test shares the
 * static host, project and folder, so all of them read and write the same share config. The auto
 * domain test saves that config first and restores it in finally, so the other tests still find
 * their entries. Dialogs are answered by DialogWrapper test answers, and noAnswers clears them
 * after each test. Helpers find Swing components by type and predicate, and read the stored domain
 * back per project and environment.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import host.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project's domains from plugin.xml: the project/environment matrix, refreshing the config, and
 * the gutters of application.properties and application.yml.
 */
class DomainConfigTest {

    /**
     * JUnit fills this static directory before openProject runs, and it holds both the fresh IDE
     * installation and the project.
     */
    @TempDir
    static Path dir;
    /**
     * Set once in openProject and shared by every test: the project folder, the hosted IDE and its
     * project.
     */
    static Path folder;
    static Host host;
    static Project project;

    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        // The folder is named shop, which is the project name the later assertions look up in the
        // domain matrix.
        folder = TestIde.project(Files.createDirectories(dir.resolve("shop")));
        TestIde.annotations(folder);
        TestIde.source(folder, "demo/OrderController.kt", """
                package demo

                import org.springframework.web.bind.annotation.*

                @RestController
                class OrderController {
                    @GetMapping("/orders")
                    fun list(): String = ""
                }
                """);
        Path resources = Files.createDirectories(folder.resolve("src/main/resources"));
        Files.writeString(resources.resolve("application.properties"), "server.port=8081\nserver.servlet.context-path=/api\n");
        Files.writeString(resources.resolve("application.yml"), "server:\n  port: 8082\n  servlet:\n    context-path: v2\n");
        host = Host.open(folder);
        project = host.getProject();
    }

    @AfterAll
    static void closeProject() throws Exception {
        host.close();
    }

    @AfterEach
    void noAnswers() {
        // Clears any scripted dialog answer, so a dialog in a later test is not answered by this
        // test's lambda.
        DialogWrapper.setTestAnswer(null);
    }

    /**
     * Adds a name to a list of the matrix dialog through its Add button and the text dialog.
     */
    private static void add(JList<?> list, String name) {
        // The answer fills the only text field the Add button's name dialog is searched for and
        // confirms it; this runs nested inside the matrix dialog's own answer.
        DialogWrapper.setTestAnswer(input -> {
            TestIde.find(input, JTextField.class, f -> true).setText(name);
            return DialogWrapper.OK_EXIT_CODE;
        });
        // Three parents up from the list is the decorated panel that owns the list's toolbar, and
        // the Add button is looked up there by its text.
        Container decorated = list.getParent().getParent().getParent();
        TestIde.find(decorated, AbstractButton.class, b -> "Add".equals(b.getText())).doClick();
    }

    /**
     * The request panel's first text field is its URL field, so this returns the full request URL,
     * domain included.
     */
    private static String url(DocGenerator panel) {
        return TestIde.find(panel, JTextField.class, f -> true).getText();
    }

    private static String domain(String project, String env) {
        // Reloads the share config from disk on each call, picks the group with this project name
        // and then the first host entry for this env; get() throws if either is missing, which
        // fails the test.
        return ProjectConfigs.loadShareConfig(DomainConfigTest.project).getDataList().stream().filter(g -> g.getName().equals(project))
                .map(NameGroup::getHostGroup).flatMap(List::stream).filter(h -> h.getEnv().equals(env)).findFirst().get().getUrl();
    }

    @Test
    void aDomainOfTheMatrixBecomesTheRequestsDomainAndRefreshReadsTheEditedFile() throws Exception {
        // The answer runs while the action is open. An empty name is refused and the list stays
        // empty. Then project shop and env dev are added, and cell 0,1 gets the URL that becomes
        // shop's domain in dev.
        DialogWrapper.setTestAnswer(matrix -> {
            JList<?> envs = TestIde.find(matrix, JList.class, l -> "Please add env".equals(l.getToolTipText()));
            JList<?> projects = TestIde.find(matrix, JList.class, l -> "Please add project name".equals(l.getToolTipText()));
            add(projects, "");
            assertEquals(0, projects.getModel().getSize());
            add(projects, "shop");
            add(envs, "dev");
            TestIde.find(matrix, JTable.class, t -> true).setValueAt("http://127.0.0.1:1234", 0, 1);
            return DialogWrapper.OK_EXIT_CODE;
        });
        host.fireAction("fastRequest.openDomainConfigAction");

        // The panel is fetched after the action, so its combo boxes already list shop and dev;
        // selecting both on the event thread makes the URL field show that domain.
        DocGenerator panel = ApiRefreshService.getInstance(project);
        SwingUtilities.invokeAndWait(() -> {
            TestIde.find(panel, JComboBox.class, b -> "shop".equals(b.getItemAt(0))).setSelectedItem("shop");
            TestIde.find(panel, JComboBox.class, b -> "dev".equals(b.getItemAt(0))).setSelectedItem("dev");
        });
        assertTrue(url(panel).startsWith("http://127.0.0.1:1234"), url(panel));

        // Editing the saved JSON on disk rather than the in-memory state shows that the refresh
        // action rereads the file: the port goes from 1234 to 5678.
        Path config = folder.resolve(".fastRequest/config/fastRequestCurrentProjectConfig.json");
        Files.writeString(config, Files.readString(config).replace("127.0.0.1:1234", "127.0.0.1:5678"));
        host.fireAction("fastRequest.refreshProjectConfigAction");
        assertTrue(url(panel).startsWith("http://127.0.0.1:5678"), url(panel));
    }

    @Test
    void theGuttersOfServerPortStoreTheLocalDomainWithTheContextPath() throws Exception {
        // Every dialog the gutter clicks open returns OK without a script.
        DialogWrapper.setTestExitCode(DialogWrapper.OK_EXIT_CODE);
        assertTrue(host.clickGutter(folder.resolve("src/main/resources/application.properties"), 1));
        assertEquals("http://localhost:8081/api", domain("shop", "local"));

        assertTrue(host.clickGutter(folder.resolve("src/main/resources/application.yml"), 2));
        assertEquals("http://localhost:8082/v2", domain("shop", "local"));
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        // The gutter also registers shop and local in the project and env lists, not only in the
        // matrix.
        assertTrue(share.getProjectList().contains("shop") && share.getEnvList().contains("local"));
    }

    @Test
    void generatingARequestWithAutoDomainOnFillsTheDomainFromTheConfigFile() throws Exception {
        // Starts from an empty share config, so the domain can only come from the config files.
        FastRequestCurrentProjectShareConfiguration before = ProjectConfigs.loadShareConfig(project);
        ProjectConfigs.saveShareConfig(project, new FastRequestCurrentProjectShareConfiguration());
        FastRequestComponent.getInstance().getState().setAutoDomainFlag(true);
        try {
            assertTrue(host.clickGutter(folder.resolve("src/main/kotlin/demo/OrderController.kt"), 8));
            assertEquals("http://localhost:8082/v2", domain("shop", "local"));
            assertEquals("shop", FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getEnableProject());
            // reduce keeps the last notice with this content, which is the one this click
            // produced.
            Notification updated = Notification.getShown().stream().filter(n -> "Domain update success".equals(n.getContent())).reduce((x, y) -> y).get();
            // Its link opens the auto domain guide.
            updated.getActions().get(1).actionPerformed(AnActionEvent.createFromDataContext("test", new Presentation(),
                    dataId -> "project".equals(dataId) ? project : null));
            assertEquals("https://docs.example/en/guide/features/autoDomain.html", BrowserUtil.getOpened().get(BrowserUtil.getOpened().size() - 1));
        } finally {
            FastRequestComponent.getInstance().getState().setAutoDomainFlag(false);
            ProjectConfigs.saveShareConfig(project, before);
        }
    }
}
