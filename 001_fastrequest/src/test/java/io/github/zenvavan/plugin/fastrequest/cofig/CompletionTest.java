package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.http.HttpResponse;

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
            panel.applyShareConfig(share);
            MyLanguageTextField body = TestIde.find(panel, MyLanguageTextField.class, f -> true);
            body.setText("{\"url\":\"\"}");

            List<String> items = type(body.getEditor(), 8, "{{");
            assertEquals("{{host}}", items.get(0));
            assertTrue(items.size() > 1 && items.subList(1, items.size()).stream().allMatch(i -> i.startsWith("{{$")), items.toString());
            assertEquals("{\"url\":\"{{\"}", body.getText());
        }
    }

    @Test
    void basicCompletionAfterResponseInTheGlobalConfigsScriptEditorListsTheResponsesMembers(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path folder = TestIde.project(dir.resolve("demo"));
        Files.createDirectories(folder.resolve("lib"));
        Files.copy(Path.of(HttpResponse.class.getProtectionDomain().getCodeSource().getLocation().toURI()), folder.resolve("lib/hutool.jar"));
        try (Host host = Host.open(folder)) {
            MyLanguageTextField[] script = new MyLanguageTextField[1];
            DialogWrapper.setTestAnswer(dialog -> {
                script[0] = TestIde.find(dialog, MyLanguageTextField.class, f -> f.getActionList().contains("fastRequest.scriptLibraryAction"));
                return DialogWrapper.CANCEL_EXIT_CODE;
            });
            host.fireAction("fastRequest.projectGlobalParamConfigAction");
            type(script[0].getEditor(), 0, "response.");
            ActionManager.getInstance().getAction("CodeCompletion").actionPerformed(AnActionEvent.createFromDataContext("EditorPopup", new Presentation(), script[0]));
            List<String> items = Completion.getLookup().stream().map(LookupElement::getLookupString).toList();
            assertTrue(items.containsAll(List.of("getStatus", "body", "header", "charset")), items.toString());
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
    }

    /**
     * Types the text at the offset as keystrokes and gives the items of the lookup they opened.
     */
    private static List<String> type(Editor editor, int offset, String text) throws Exception {
        List<LookupElement> before = Completion.getLookup();
        SwingUtilities.invokeAndWait(() -> {
            editor.getCaretModel().moveToOffset(offset);
            for (char c : text.toCharArray()) {
                Completion.typed(editor, c);
            }
        });
        Host.flushEventQueue();
        return Completion.getLookup() == before ? List.of() : Completion.getLookup().stream().map(LookupElement::getLookupString).toList();
    }
}
