/*
 * Drives completion the way typing does, through host.Completion: characters go one at a time to
 * the typed handler, and the lookup they open is read back as strings. The first test gives the
 * project one enabled and shared environment variable, then types {{ into the request tab's JSON
 * editor. The second test grabs the pre and post script editors from the global config dialog,
 * adds the script library and checks member completion. It then reopens the project to confirm the
 * library file is not written again.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import host.Completion;
import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Completion opened by typing in the plugin's editors (plugin.xml typedHandler and completion
 * contributors).
 */
class CompletionTest {

    @Test
    void typingTwoBracesInTheRequestTabsJsonEditorListsTheActiveEnvironmentsVariablesThenTheFunctions(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            Project project = host.getProject();
            FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState().getEnvironment()
                    .put("local", new ArrayList<>(List.of(new DataMapping("host", "127.0.0.1"))));
            FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().setEnableEnv("local");
            FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(project);
            share.setEnvList(List.of("local"));
            DocGenerator panel = ApiRefreshService.getInstance(project);
            // The panel receives the changed share config before its editor is looked up.
            panel.applyShareConfig(share);
            // Takes the first MyLanguageTextField under the panel, searching depth first, as the
            // body editor.
            MyLanguageTextField body = TestIde.find(panel, MyLanguageTextField.class, f -> true);
            body.setText("{\"url\":\"\"}");

            // In {"url":""}, offset 8 lies between the two quotes of the empty value, so the
            // braces are typed inside the string.
            List<String> items = type(body.getEditor(), 8, "{{");
            // The variable comes first, and every item after it is a {{$ function.
            assertEquals("{{host}}", items.get(0));
            assertTrue(items.size() > 1 && items.subList(1, items.size()).stream().allMatch(i -> i.startsWith("{{$")), items.toString());
            // Only the two braces were inserted. Opening the lookup did not complete any item into
            // the text.
            assertEquals("{\"url\":\"{{\"}", body.getText());
        }
    }

    @Test
    void theScriptLibraryActionAddsHutoolOnceAndTheScriptEditorsCompleteRequestAndResponse(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path folder = TestIde.project(dir.resolve("demo"));
        Path library = folder.resolve(".idea/libraries/hutool_all_5_8_38_jar.xml");
        try (Host host = Host.open(folder)) {
            List<MyLanguageTextField> scripts = scriptEditors(host);
            // The library action is clicked from the first editor's toolbar. Both editors are then
            // checked, because the library is added to the project rather than to one editor.
            TestIde.click(scripts.get(0), "Script Library");
            // After the action, request. offers header, body and timeout in the first editor, and
            // response. offers getStatus, body, header and charset in the second.
            assertTrue(complete(scripts.get(0), "request.").containsAll(List.of("header", "body", "timeout")));
            assertTrue(complete(scripts.get(1), "response.").containsAll(List.of("getStatus", "body", "header", "charset")));
        }
        // As the IDE does, the project opens with its libraries; the action adds nothing a second time.
        String added = Files.readString(library);
        // Reopening the project loads the saved library, so response. completes before any click.
        // The second click must leave the file exactly as it was.
        try (Host host = Host.open(folder)) {
            List<MyLanguageTextField> scripts = scriptEditors(host);
            assertTrue(complete(scripts.get(1), "response.").contains("getStatus"));
            TestIde.click(scripts.get(1), "Script Library");
            assertEquals(added, Files.readString(library));
        }
    }

    /**
     * The pre and post script editors of the global config dialog, opened and closed again.
     */
    private static List<MyLanguageTextField> scriptEditors(Host host) throws Exception {
        List<MyLanguageTextField> scripts = new ArrayList<>();
        // The test answer replaces showing the dialog. The callback collects two distinct editors
        // whose toolbar holds the script library action, then cancels the dialog.
        DialogWrapper.setTestAnswer(dialog -> {
            for (int i = 0; i < 2; i++) {
                // The !scripts.contains(f) check makes the second search skip the editor found
                // first, so the list holds two different editors in tree order.
                scripts.add(TestIde.find(dialog, MyLanguageTextField.class, f -> f.getActionList().contains("fastRequest.scriptLibraryAction") && !scripts.contains(f)));
            }
            return DialogWrapper.CANCEL_EXIT_CODE;
        });
        try {
            host.fireAction("fastRequest.projectGlobalParamConfigAction");
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
        return scripts;
    }

    /**
     * Types the text at the start of the editor, then asks for basic completion as Ctrl+Space does.
     */
    private static List<String> complete(MyLanguageTextField script, String text) throws Exception {
        type(script.getEditor(), 0, text);
        // The script field itself is passed as the data context of the CodeCompletion action.
        ActionManager.getInstance().getAction("CodeCompletion").actionPerformed(AnActionEvent.createFromDataContext("EditorPopup", new Presentation(), script));
        return Completion.getLookup().stream().map(LookupElement::getLookupString).toList();
    }

    /**
     * Types the text at the offset as keystrokes and gives the items of the lookup they opened.
     */
    private static List<String> type(Editor editor, int offset, String text) throws Exception {
        // Remembers the lookup before typing so that a lookup left over from earlier is not taken
        // for a new one. The check below compares identity, not content.
        List<LookupElement> before = Completion.getLookup();
        // Moving the caret and typing run on the event thread. flushEventQueue then lets the
        // queued completion work finish before the lookup is read.
        SwingUtilities.invokeAndWait(() -> {
            editor.getCaretModel().moveToOffset(offset);
            for (char c : text.toCharArray()) {
                Completion.typed(editor, c);
            }
        });
        Host.flushEventQueue();
        // If the lookup object is unchanged, the keystrokes opened none and an empty list is
        // returned.
        return Completion.getLookup() == before ? List.of() : Completion.getLookup().stream().map(LookupElement::getLookupString).toList();
    }
}
