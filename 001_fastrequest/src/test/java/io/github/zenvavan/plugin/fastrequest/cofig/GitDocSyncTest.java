/*
 * Runs the doc sync and Word export actions against a local GitHostServer. Its address replaces
 * the GitHub and Gitee API URLs through system properties and serves as the GitLab domain.
 * openProject generates the request for the Kotlin find endpoint once, and every test documents
 * that same request. Before each test, configure resets the share config to an enabled GitHub sync
 * model with token secret and the default template. fire waits for the notice an action produces,
 * because the notice can arrive after the action returns.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.GitSyncModel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import host.Host;
import servers.GitHostServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The API doc sync to GitHub, Gitee and GitLab (their replacement server), its config dialog and
 * Markdown template, and the Word export, on a Kotlin endpoint generated into the Request tab.
 */
class GitDocSyncTest {

    @TempDir
    static Path dir;
    static Path folder;
    static Host host;
    static Project project;
    static GitHostServer git;
    /**
     * Holds the two API URL properties' previous values, as returned by setProperty, so
     * closeProject can put them back.
     */
    static final String[] addresses = new String[2];

    @BeforeAll
    static void openProject() throws Exception {
        TestIde.freshInstallation(dir);
        folder = Files.createDirectories(dir.resolve("shop"));
        TestIde.annotations(folder);
        TestIde.source(folder, "demo/BookController.kt", """
                package demo

                import org.springframework.web.bind.annotation.*

                data class Book(val title: String)

                @RestController
                @RequestMapping("/books")
                class BookController {
                    /** Find a book */
                    @GetMapping("/{isbn}")
                    fun find(@PathVariable("isbn") isbn: String, @RequestParam("lang") lang: String): Book = Book("")
                }
                """);
        // Port 0 lets the server pick a free port; the owner and token it is given are the ones
        // sync() stores, and the wrong-token test depends on that match.
        git = GitHostServer.start(0, "ann", "secret");
        // Set before Host.open, so the plugin picks up the server as its GitHub and Gitee API
        // base; Gitee's base gets the /api/v5 suffix.
        addresses[0] = System.setProperty("fastRequest.githubApiUrl", git.getAddress());
        addresses[1] = System.setProperty("fastRequest.giteeApiUrl", git.getAddress() + "/api/v5");
        host = Host.open(folder);
        project = host.getProject();
        assertTrue(host.clickGutter(folder.resolve("src/main/kotlin/demo/BookController.kt"), 12));
    }

    @AfterAll
    static void closeProject() throws Exception {
        host.close();
        git.close();
        System.setProperty("fastRequest.githubApiUrl", addresses[0]);
        System.setProperty("fastRequest.giteeApiUrl", addresses[1]);
    }

    @BeforeEach
    void configure() {
        sync("github", "https://github.com", true, "secret");
        template(new FastRequestCurrentProjectShareConfiguration().getApiDocTemplate());
    }

    /**
     * Replaces the whole sync model with a new one: a fixed owner, a repo named after the type
     * such as github-docs, and branch doc. The token goes to the application-wide component, not
     * into the project's share config.
     */
    private static void sync(String type, String domain, boolean enabled, String token) {
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        GitSyncModel model = new GitSyncModel();
        model.setType(type);
        model.setDomain(domain);
        model.setOwner("ann");
        model.setRepo(type + "-docs");
        model.setBranch("doc");
        model.setEnabled(enabled);
        share.setSyncModel(model);
        ProjectConfigs.saveShareConfig(project, share);
        FastRequestComponent.getInstance().getState().setGitSyncToken(token);
    }

    /**
     * Fires the action and gives the notice it leads to.
     */
    private static Notification fire(String id) throws Exception {
        // Counts notices, fires, then polls every 50 ms for up to 200 rounds, about ten seconds.
        // The notice at the old count is the new one; if none came, get() throws.
        int shown = Notification.getShown().size();
        host.fireAction(id);
        for (int i = 0; i < 200 && Notification.getShown().size() == shown; i++) {
            Thread.sleep(50);
        }
        return Notification.getShown().get(shown);
    }

    private static void template(String template) {
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        share.setApiDocTemplate(template);
        ProjectConfigs.saveShareConfig(project, share);
    }

    private static AnActionEvent event() {
        // The data context returns the project for the project key and null for every other data
        // id.
        return AnActionEvent.createFromDataContext("test", new Presentation(), dataId -> "project".equals(dataId) ? project : null);
    }

    @Test
    void githubCreatesTheRepoAndBranchCommitsTheDocAndAnEditedTemplateUpdatesIt() throws Exception {
        // The first sync creates the repo with a README on main and the branch doc, where find.md
        // holds the default template's output: heading, path, a lang parameter row and the GET
        // type.
        assertEquals("API document synced: find.md", fire("fastRequest.githubSyncAction").getContent());
        assertEquals("# github-docs\n", git.file("github-docs", "main", "README.md"));
        String doc = git.file("github-docs", "doc", "find.md");
        assertTrue(doc.contains("# find") && doc.contains("/books/{isbn}") && doc.contains("|lang|") && doc.contains("Type: GET"), doc);

        // Edits the template dialog's text area in place, renaming Type to Verb, and confirms; the
        // answer is cleared right after so later dialogs are not scripted.
        DialogWrapper.setTestAnswer(panel -> {
            JTextArea area = TestIde.find(panel, JTextArea.class, a -> true);
            area.setText(area.getText().replace("> Type: $!{methodType}", "> Verb: $!{methodType}"));
            return DialogWrapper.OK_EXIT_CODE;
        });
        host.fireAction("fastRequest.markdownDocTemplateConfigAction");
        DialogWrapper.setTestAnswer(null);
        // Syncing again updates the existing find.md, and the new wording replaces the old.
        assertEquals("API document synced: find.md", fire("fastRequest.githubSyncAction").getContent());
        doc = git.file("github-docs", "doc", "find.md");
        assertTrue(doc.contains("> Verb: GET") && !doc.contains("Type: GET"), doc);
    }

    @Test
    void giteeAndGitlabCreateTheRepoAndUpdateTheDocOnTheNextSyncOrAfterASend() throws Exception {
        sync("gitee", "https://gitee.com", true, "secret");
        // A template ending with the URL lets the check use endsWith. $H1 renders as #, just as
        // the later $H2 and $H3 give ## and ###.
        template("$H1 ${methodName} $!{url}");
        fire("fastRequest.giteeSyncAction");
        // The Gitee repo's README lands on master, where the GitHub one was on main.
        assertEquals("# gitee-docs\n", git.file("gitee-docs", "master", "README.md"));
        assertTrue(git.file("gitee-docs", "doc", "find.md").endsWith("/books/{isbn}"));
        template("$H2 ${methodName}");
        assertEquals("API document synced: find.md", fire("fastRequest.giteeSyncAction").getContent());
        assertEquals("## find", git.file("gitee-docs", "doc", "find.md"));

        // GitLab has no API URL property here, so the server address itself is passed as the sync
        // domain.
        sync("gitlab", git.getAddress(), true, "secret");
        fire("fastRequest.gitlabSyncAction");
        assertEquals("## find", git.file("gitlab-docs", "doc", "find.md"));
        template("$H3 ${methodName}");
        assertEquals("API document synced: find.md", fire("fastRequest.gitlabSyncAction").getContent());
        assertEquals("### find", git.file("gitlab-docs", "doc", "find.md"));

        // With sync after run, a send (here to the server itself) syncs the doc too.
        FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
        share.getSyncModel().setSyncAfterRun(true);
        share.setApiDocTemplate("$H4 ${methodName}");
        ProjectConfigs.saveShareConfig(project, share);
        DocGenerator panel = ApiRefreshService.getInstance(project);
        JTextField url = TestIde.find(panel, JTextField.class, f -> true);
        String shown = url.getText();
        // The send goes to the server's own /books/1. The wait polls like fire, and the shown URL
        // is put back afterwards.
        url.setText(git.getAddress() + "/books/1");
        int notices = Notification.getShown().size();
        panel.execute(false);
        for (int i = 0; i < 200 && Notification.getShown().size() == notices; i++) {
            Thread.sleep(50);
        }
        url.setText(shown);
        // #### confirms that the $H4 template was synced by the send.
        assertEquals("#### find", git.file("gitlab-docs", "doc", "find.md"));
    }

    @Test
    void withoutSyncTheNoticeOffersTheConfigDialogAndAWrongTokenGivesTheErrorNotice() throws Exception {
        // With sync disabled, the notice's first action opens the config dialog; the answer
        // records the GitLab option's text and cancels.
        sync("github", "https://github.com", false, "secret");
        Notification notice = fire("fastRequest.githubSyncAction");
        assertEquals("Please config remote repo", notice.getContent());
        List<String> opened = new ArrayList<>();
        DialogWrapper.setTestAnswer(panel -> {
            opened.add(TestIde.find(panel, AbstractButton.class, b -> "Gitlab(v4)".equals(b.getText())).getText());
            return DialogWrapper.CANCEL_EXIT_CODE;
        });
        notice.getActions().get(0).actionPerformed(event());
        DialogWrapper.setTestAnswer(null);
        assertEquals(List.of("Gitlab(v4)"), opened);

        // The server refuses the wrong token, and the error notice points to the log.
        sync("github", "https://github.com", true, "wrong");
        assertEquals("API document sync failed, see the log", fire("fastRequest.githubSyncAction").getContent());
    }

    @Test
    void theConfigDialogRefusesAnInvalidDomainAndStoresTheRest() throws Exception {
        List<String> notices = new ArrayList<>();
        DialogWrapper.setTestAnswer(panel -> {
            try {
                // Inside the config dialog: chooses GitLab, enters a domain without a scheme and
                // presses Browser, which shows Invalid url; then enters a full domain, branch and
                // token.
                TestIde.find(panel, AbstractButton.class, b -> "Gitlab(v4)".equals(b.getText())).doClick();
                List<JTextField> fields = new ArrayList<>();
                // The predicate adds each field and returns false, so find visits every text field
                // and fields keeps them in that order; index 1 is the domain, 4 the branch and 5
                // the token, as the stored values show.
                TestIde.find(panel, JTextField.class, f -> !fields.add(f));
                int shown = Notification.getShown().size();
                fields.get(1).setText("gitlab.example");
                // Flushing the event queue lets the field edits reach the dialog before Browser
                // reads them.
                Host.flushEventQueue();
                TestIde.find(panel, AbstractButton.class, b -> "Browser".equals(b.getText())).doClick();
                notices.add(Notification.getShown().get(shown).getContent());
                fields.get(1).setText("https://gitlab.example");
                fields.get(4).setText("doc");
                fields.get(5).setText("t0ken");
                Host.flushEventQueue();
                TestIde.find(panel, AbstractButton.class, b -> "Browser".equals(b.getText())).doClick();
                // Clicks the enable checkbox; the stored enabled flag ends up false, after
                // configure had set it to true.
                TestIde.find(panel, AbstractButton.class, b -> "Sync API documents to the Git repository".equals(b.getText())).doClick();
                return DialogWrapper.OK_EXIT_CODE;
            } catch (Exception e) {
                // The dialog answer cannot throw checked exceptions, so they are wrapped.
                throw new IllegalStateException(e);
            }
        });
        ActionManager.getInstance().getAction("fastRequest.syncConfigAction").actionPerformed(event());
        DialogWrapper.setTestAnswer(null);
        assertEquals(List.of("Invalid url"), notices);
        // Browser opened the repo address built from domain, owner and repo, ending in .git.
        assertEquals("https://gitlab.example/ann/github-docs.git", BrowserUtil.getOpened().get(BrowserUtil.getOpened().size() - 1));
        GitSyncModel stored = ProjectConfigs.loadShareConfig(project).getSyncModel();
        assertEquals(List.of("gitlab", "https://gitlab.example", "ann", "github-docs", "doc", false), List.of(stored.getType(), stored.getDomain(),
                stored.getOwner(), stored.getRepo(), stored.getBranch(), stored.getEnabled()));
        // The token stays out of the shared model and is kept in the application state instead.
        assertNull(stored.getGitToken());
        assertEquals("t0ken", FastRequestComponent.getInstance().getState().getGitSyncToken());
    }

    @Test
    void theWordExportWritesTheDocWithUrlMethodParamsAndResponseExample() throws Exception {
        // The export writes into fastRequestExport, naming the file from the method's doc comment,
        // Find a book; its content must have no unfilled $! placeholders.
        assertTrue(fire("fastRequest.shareWordDocAction").getContent().startsWith("Exported the html document to "));
        String doc = Files.readString(folder.resolve("fastRequestExport/Find a book.doc"));
        assertTrue(doc.contains("URL: ") && doc.contains("/books/{isbn}") && doc.contains("Method: GET") && doc.contains("<td>lang</td>")
                && doc.contains("\"title\""), doc);
        assertFalse(doc.contains("$!"), doc);
    }
}
