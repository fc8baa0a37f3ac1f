package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.notification.Notification;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The actions of the editors' float group (plugin.xml) on one of the plugin's own editors (the
 * Request tab's kind) that lists them.
 */
class EditorFloatGroupTest {

    private static AbstractButton button(Container root, String tooltip) {
        for (Component child : root.getComponents()) {
            if (child instanceof AbstractButton && tooltip.equals(((AbstractButton) child).getToolTipText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, tooltip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(Container root, String tooltip) throws Exception {
        AbstractButton button = button(root, tooltip);
        for (int i = 0; i < 40 && (button == null || !button.isVisible()); i++) {
            Thread.sleep(50);
            button = button(root, tooltip);
        }
        assertTrue(button != null && button.isVisible(), tooltip);
        SwingUtilities.invokeAndWait(button::doClick);
        Host.flushEventQueue();
    }

    @Test
    void copyResetAndHtmlPreviewActOnTheEditor(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            Project project = host.getProject();
            MyLanguageTextField field = new MyLanguageTextField(project, PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE, true, Constant.EDITOR_KEY_JSON_PARAM_EDITOR);
            field.getActionList().addAll(List.of("fastRequest.editorCopyAction", "fastRequest.editorResetContentAction"));
            field.setText("{\"name\":\"x\"}");
            field.getEditor().putUserData(Constant.KEY_FASTREQUEST_EDITOR_ORIGIN_CONTENT, "{\"name\":\"\"}");

            click(field, "Copy");
            assertEquals("{\"name\":\"x\"}", CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor));

            click(field, "Open as Html");
            assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isVisible() && "Html Preview".equals(f.getTitle())));
            Arrays.stream(Frame.getFrames()).filter(f -> "Html Preview".equals(f.getTitle())).forEach(Frame::dispose);

            click(field, "Reset Content");
            assertEquals("{\"name\":\"\"}", field.getText());
            assertFalse(field.getText().contains("x"));
        }
    }

    @Test
    void theJsonFilterKeepsTheCheckedFieldsAndRefusesTextThatIsNotJson(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            MyLanguageTextField field = new MyLanguageTextField(host.getProject(), PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE, false, Constant.EDITOR_KEY_JSON_PARAM_EDITOR);
            field.getActionList().add("fastRequest.jsonFilterAction");
            field.setText("{\"name\":\"x\",\"secret\":\"s\",\"tags\":[{\"id\":1,\"note\":\"n\"}]}");
            DialogWrapper.setTestAnswer(dialog -> {
                JTree tree = tree(dialog);
                JsonTreeNode root = (JsonTreeNode) tree.getModel().getRoot();
                ((JsonTreeNode) root.getChildAt(1)).setChecked(false);
                ((JsonTreeNode) root.getChildAt(2).getChildAt(0).getChildAt(1)).setChecked(false);
                return DialogWrapper.OK_EXIT_CODE;
            });
            click(field, "Json Filter");
            assertEquals("{\"name\":\"x\",\"tags\":[{\"id\":1}]}", field.getText());

            int shown = Notification.getShown().size();
            field.setText("name=x");
            click(field, "Json Filter");
            assertEquals("name=x", field.getText());
            assertEquals("Please use valid json", Notification.getShown().get(shown).getContent());
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
    }

    private static JTree tree(Container root) {
        for (Component child : root.getComponents()) {
            if (child instanceof JTree) {
                return (JTree) child;
            }
            JTree found = child instanceof Container ? tree((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
