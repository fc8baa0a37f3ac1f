/*
 * Drives the plugin's editor float-group actions on a MyLanguageTextField inside a fresh
 * installation and a project opened through Host. Each action is clicked by its text, and the test
 * then checks the editor, the clipboard, the saved file, the notifications and the stored
 * settings. Dialogs the actions open are answered by callbacks passed to
 * DialogWrapper.setTestAnswer before the click, and cleared afterwards so no later dialog receives
 * them. The AI tests point the fastRequest.openAiUrl system property at a local OpenAiServer on a
 * free port and put the old value back in finally. Results that arrive asynchronously are awaited
 * by polling up to 100 times, 50 ms apart, flushing the event queue each time.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import cn.hutool.http.HttpUtil;

import com.intellij.codeInsight.documentation.actions.ShowQuickDocInfoAction;
import com.intellij.json.JsonFileType;
import com.intellij.json.JsonLanguage;
import com.intellij.notification.Notification;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import host.Host;
import servers.OpenAiServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The actions of the editors' float group (plugin.xml) on one of the plugin's own editors (the
 * Request tab's kind) that lists them.
 */
class EditorFloatGroupTest {

    /**
     * Runs the actions in turn on one JSON field, each step starting from the text the previous
     * one left; Reset needs the original content stored on the editor beforehand.
     */
    @Test
    void copySaveResetFormatHtmlPreviewAndSoftWrapsActOnTheEditor(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        // Try-with-resources closes the host at the end, even when an assertion fails.
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            Project project = host.getProject();
            MyLanguageTextField field = new MyLanguageTextField(project, JsonLanguage.INSTANCE, JsonFileType.INSTANCE, true, Constant.EDITOR_KEY_JSON_PARAM_EDITOR);
            // Copy, Download and Reset Content are added by id; Format, Open as Html and Soft-Wrap
            // are clicked without being added here.
            field.getActionList().addAll(List.of("fastRequest.editorCopyAction", "fastRequest.editorDownloadTextAction", "fastRequest.editorResetContentAction"));
            field.setText("{\"name\":\"x\"}");
            // Reset Content takes its text from this user data, so it must be set before the reset
            // is clicked.
            field.getEditor().putUserData(Constant.KEY_FASTREQUEST_EDITOR_ORIGIN_CONTENT, "{\"name\":\"\"}");

            TestIde.click(field, "Copy");
            assertEquals("{\"name\":\"x\"}", CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor));

            // A new file's name typed in the save dialog, which opens in the project's folder.
            DialogWrapper.setTestAnswer(dialog -> {
                // The predicate matches any JTextField, so the first one found in the dialog
                // receives the file name.
                TestIde.find(dialog, JTextField.class, f -> true).setText("saved.json");
                return DialogWrapper.OK_EXIT_CODE;
            });
            TestIde.click(field, "Download");
            // Cleared straight after the click so the answer cannot reach a dialog opened later.
            DialogWrapper.setTestAnswer(null);
            // The relative name resolves in the project folder "demo" inside the temp directory.
            assertEquals("{\"name\":\"x\"}", Files.readString(dir.resolve("demo/saved.json")));

            TestIde.click(field, "Open as Html");
            assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isVisible() && "Html Preview".equals(f.getTitle())));
            // The preview frames are disposed so they do not stay open for the rest of the run.
            Arrays.stream(Frame.getFrames()).filter(f -> "Html Preview".equals(f.getTitle())).forEach(Frame::dispose);

            // Reset restores the original and reformats it.
            TestIde.click(field, "Reset Content");
            // The stored original {"name":""} comes back reformatted with four spaces per level.
            assertEquals("{\n    \"name\": \"\"\n}", field.getText());

            field.setText("{\"tags\":[1,2],\"name\":\"x\"}");
            TestIde.click(field, "Format");
            // Format keeps the typed key order (tags before name) and puts each array element on
            // its own line, one level deeper.
            assertEquals("{\n    \"tags\": [\n        1,\n        2\n    ],\n    \"name\": \"x\"\n}", field.getText());

            // Soft wraps start on for this field, and each click of Soft-Wrap flips the setting.
            assertTrue(field.getEditorEx().getSettings().isUseSoftWraps());
            TestIde.click(field, "Soft-Wrap");
            assertFalse(field.getEditorEx().getSettings().isUseSoftWraps());
            TestIde.click(field, "Soft-Wrap");
            assertTrue(field.getEditorEx().getSettings().isUseSoftWraps());
        }
    }

    /**
     * The field is plain text here, yet the filter still parses its text as JSON; text that does
     * not parse is left alone and a notice is shown.
     */
    @Test
    void theJsonFilterKeepsTheCheckedFieldsAndRefusesTextThatIsNotJson(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            MyLanguageTextField field = new MyLanguageTextField(host.getProject(), PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE, false, Constant.EDITOR_KEY_JSON_PARAM_EDITOR);
            field.getActionList().add("fastRequest.jsonFilterAction");
            field.setText("{\"name\":\"x\",\"secret\":\"s\",\"tags\":[{\"id\":1,\"note\":\"n\"}],\"query\":{\"t\":[\"a\",\"b\",3,true]},\"none\":[]}");
            // The boxes clicked: "secret" and the parent "tags" (its fields with it) unticked, then "id" under it ticked,
            // then the element "b" of the array in "query" unticked. Its number and boolean, and the empty "none", stay
            // as they were.
            DialogWrapper.setTestAnswer(dialog -> {
                // Rows are counted from 0 at the root: name 1, secret 2, tags 3; expanding tags
                // adds its element at 4, and expanding that adds id 5 and note 6; query is then 7,
                // t 8, "a" 9 and "b" 10.
                JTree tree = TestIde.find(dialog, JTree.class, t -> true);
                clickBox(tree, 2);
                clickBox(tree, 3);
                // getRowBounds gives null for a row that is not shown, so each parent is expanded
                // before a box beneath it is clicked.
                tree.expandRow(3);
                tree.expandRow(4);
                clickBox(tree, 5);
                tree.expandRow(7);
                tree.expandRow(8);
                clickBox(tree, 10);
                return DialogWrapper.OK_EXIT_CODE;
            });
            TestIde.click(field, "Json Filter");
            // "note" goes with the unticked tags while the re-ticked "id" stays; "none" is an
            // empty array with no rows of its own and is kept.
            assertEquals("{\"name\":\"x\",\"tags\":[{\"id\":1}],\"query\":{\"t\":[\"a\",3,true]},\"none\":[]}", field.getText());

            // Counting the notices first makes the new one the entry at index shown.
            int shown = Notification.getShown().size();
            field.setText("name=x");
            TestIde.click(field, "Json Filter");
            assertEquals("name=x", field.getText());
            assertEquals("Please use valid json", Notification.getShown().get(shown).getContent());
        } finally {
            // In finally so a failing assertion inside the dialog does not leave the answer set.
            DialogWrapper.setTestAnswer(null);
        }
    }

    /**
     * The key is missing on the first try, so the settings are opened from the notice and filled
     * in, and the second try reaches the server; a JSON without string values then gives a notice
     * and no change.
     */
    @Test
    void theAiReplaceSendsTheJsonAndKeyAndPutsTheJsonAnswerInPlace(@TempDir Path dir) throws Exception {
        // Skipped without a display, since the notice's link is clicked in its shown balloon.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the notice's link is a button of its balloon");
        TestIde.freshInstallation(dir);
        // Kept so it can be restored in finally, since the property is changed for the whole JVM.
        String address = System.getProperty("fastRequest.openAiUrl");
        // Port 0 lets the server take any free port; getAddress reports the one it got.
        try (OpenAiServer ai = OpenAiServer.start(0); Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            System.setProperty("fastRequest.openAiUrl", ai.getAddress());
            Project project = host.getProject();
            MyLanguageTextField field = new MyLanguageTextField(project, PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE, false, Constant.EDITOR_KEY_JSON_PARAM_EDITOR);
            field.setText("{\"city\":\"\",\"age\":3}");

            // No key: it says so, and its balloon's link opens the settings on Other Settings, where the key is
            // typed, and the Random String page under it refuses a length of 0.
            int shown = Notification.getShown().size();
            TestIde.click(field, "Use AI replace JSON value");
            Notification noKey = Notification.getShown().get(shown);
            assertEquals("Please set OpenAI API key", noKey.getContent());
            // Kept to show later that the refused length of 0 is not stored.
            int length = FastRequestComponent.getInstance().getState().getRandomStringLength();
            List<String> shownPages = new ArrayList<>();
            DialogWrapper.setTestAnswer(panel -> {
                // A JLabel is the message dialog raised by the refused length; its text is
                // recorded and the dialog is closed with OK.
                if (panel instanceof JLabel) {
                    shownPages.add(((JLabel) panel).getText());
                    return DialogWrapper.OK_EXIT_CODE;
                }
                // Otherwise this is the settings dialog: the page it opened on is recorded, the
                // key is typed, and row 2 is selected, whose parent path shows it sits under Other
                // Settings.
                JTree tree = TestIde.find(panel, JTree.class, t -> true);
                shownPages.add(tree.getSelectionPath().getLastPathComponent() + ": " + TestIde.find(panel, FastRequestConfigPanel.class, p -> true));
                TestIde.find(panel, JPasswordField.class, f -> true).setText("sk-test");
                tree.setSelectionPath(tree.getPathForRow(2));
                shownPages.add(tree.getPathForRow(2).getParentPath().getLastPathComponent() + " > " + tree.getPathForRow(2).getLastPathComponent());
                // The second text field on that page takes the length; 0 is refused, and the
                // message dialog saying so is recorded third.
                TestIde.all(panel, JTextField.class).get(1).setText("0");
                return DialogWrapper.OK_EXIT_CODE;
            });
            TestIde.clickInBalloon(noKey, "Modify setting");
            assertTrue(shownPages.get(0).startsWith("Other Settings: io.github"), shownPages.get(0));
            assertEquals(List.of("Other Settings > Random String", "The length must be at least 1"), shownPages.subList(1, 3));
            // The refused value is not stored, so the length is what it was before.
            assertEquals(length, FastRequestComponent.getInstance().getState().getRandomStringLength());

            TestIde.click(field, "Use AI replace JSON value");
            // Polls until the empty string value is gone, up to 100 × 50 ms.
            for (int i = 0; i < 100 && field.getText().contains("\"\""); i++) {
                Thread.sleep(50);
                Host.flushEventQueue();
            }
            assertEquals("{\"city\":\"sample city\",\"age\":3}", field.getText());
            // A GET on the same path returns what the test server received, which must hold the
            // key and the sent JSON escaped inside the request.
            String received = HttpUtil.get(ai.getAddress() + "/v1/chat/completions");
            assertTrue(received.contains("\"key\":\"sk-test\"") && received.contains("{\\\"city\\\":\\\"\\\",\\\"age\\\":3}"), received);

            // An answer that is not JSON leaves the editor as it was.
            field.setText("{\"age\":3}");
            // Only "age" is here and it is a number, so there is nothing to replace; the wait is
            // for the notice, not for a change in the text.
            shown = Notification.getShown().size();
            TestIde.click(field, "Use AI replace JSON value");
            for (int i = 0; i < 100 && Notification.getShown().size() == shown; i++) {
                Thread.sleep(50);
                Host.flushEventQueue();
            }
            assertEquals("The JSON you sent has no string values to replace.", Notification.getShown().get(shown).getContent());
            assertEquals("{\"age\":3}", field.getText());
        } finally {
            System.setProperty("fastRequest.openAiUrl", address);
            DialogWrapper.setTestAnswer(null);
        }
    }

    /**
     * The length is stored as 0 first, so the partial replace stops with a notice whose link opens
     * the Random String page directly.
     */
    @Test
    void theRandomStringPageStoresItsSettingsAndThePartialAiReplaceUsesThem(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the notice's link is a button of its balloon");
        TestIde.freshInstallation(dir);
        String address = System.getProperty("fastRequest.openAiUrl");
        try (OpenAiServer ai = OpenAiServer.start(0); Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            System.setProperty("fastRequest.openAiUrl", ai.getAddress());
            Project project = host.getProject();
            // Set in the state directly so the missing-key case is not hit.
            FastRequestComponent.getInstance().getState().setOpenAiApiKey("sk-test");
            FastRequestComponent.getInstance().getState().setRandomStringLength(0);
            MyLanguageTextField field = new MyLanguageTextField(project, PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE, false, Constant.EDITOR_KEY_JSON_PARAM_EDITOR);
            field.setText("{\"name\":\"bob-x1z\",\"city\":\"Paris\"}");

            // A length below 1: the balloon's link opens the settings on the random-string page, which stores 3.
            int shown = Notification.getShown().size();
            TestIde.click(field, "Use AI partly replace JSON value");
            Notification notice = Notification.getShown().get(shown);
            // The page's first field takes the delimiter and the second takes the length.
            DialogWrapper.setTestAnswer(panel -> {
                assertEquals("Random String", TestIde.find(panel, JTree.class, t -> true).getSelectionPath().getLastPathComponent().toString());
                List<JTextField> fields = TestIde.all(panel, JTextField.class);
                fields.get(0).setText("-");
                fields.get(1).setText("3");
                return DialogWrapper.OK_EXIT_CODE;
            });
            TestIde.clickInBalloon(notice, "Modify setting");
            assertEquals("-", FastRequestComponent.getInstance().getState().getRandomStringDelimiter());
            assertEquals(3, FastRequestComponent.getInstance().getState().getRandomStringLength());

            // Only the value with the delimiter and 3 characters is replaced.
            TestIde.click(field, "Use AI partly replace JSON value");
            // "bob-x1z" has the delimiter followed by three characters, so it is replaced; "Paris"
            // has no delimiter and stays. Polling ends once "bob" is gone.
            for (int i = 0; i < 100 && field.getText().contains("bob"); i++) {
                Thread.sleep(50);
                Host.flushEventQueue();
            }
            assertEquals("{\"name\":\"sample name\",\"city\":\"Paris\"}", field.getText());
        } finally {
            System.setProperty("fastRequest.openAiUrl", address);
            DialogWrapper.setTestAnswer(null);
        }
    }

    /**
     * Ctrl+Q in the Request tab's body shows the value of {{host}} taken from the active
     * environment "local".
     */
    @Test
    void ctrlQInTheRequestBodyShowsTheVariableResolvedAgainstTheActiveEnvironment(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            Project project = host.getProject();
            FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState().getEnvironment()
                    .put("local", new ArrayList<>(List.of(new DataMapping("host", "127.0.0.1"))));
            // Marks the project's local config as set up and selects "local" as the active
            // environment.
            FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().setInitFlag(1);
            FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().setEnableEnv("local");
            // The body editor is the first MyLanguageTextField inside the panel that
            // ApiRefreshService gives.
            MyLanguageTextField body = TestIde.find(ApiRefreshService.getInstance(project), MyLanguageTextField.class, f -> true);
            body.setText("{\"url\":\"{{host}}\"}");
            int shown = ShowQuickDocInfoAction.getShown().size();
            SwingUtilities.invokeAndWait(() -> {
                JComponent editor = body.getEditor().getContentComponent();
                // In {"url":"{{host}}"}, offset 10 is the "h" of host, inside the braces.
                body.getEditor().getCaretModel().moveToOffset(10);
                // The action bound to Ctrl+Q in the editor's input map is looked up and run
                // directly, on the event thread through invokeAndWait.
                Object key = editor.getInputMap().get(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK));
                editor.getActionMap().get(key).actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED, null));
            });
            // Only the docs shown since the key press are compared: exactly one, the quoted value.
            assertEquals(List.of("\"127.0.0.1\""), ShowQuickDocInfoAction.getShown().subList(shown, ShowQuickDocInfoAction.getShown().size()));
        }
    }

    /**
     * Sends a click two pixels in from the row's left edge, at half its height, aimed at the row's
     * leading box; the row must be visible, or getRowBounds returns null.
     */
    private static void clickBox(JTree tree, int row) {
        Rectangle box = tree.getRowBounds(row);
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + 2, box.y + box.height / 2, 1, false, MouseEvent.BUTTON1));
    }
}
