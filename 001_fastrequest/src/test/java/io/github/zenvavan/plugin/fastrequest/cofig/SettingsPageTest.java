/*
 * Opens the settings page through fastRequest.openConfigAction, types 25 into its connection
 * timeout field from the dialog answer and confirms with OK. It then checks that the
 * application-level state holds 25. The answer is cleared in finally so no later dialog receives
 * it.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.ui.DialogWrapper;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;

import java.nio.file.Path;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsPageTest {

    @Test
    void openConfigActionSavesTheConnectionTimeoutEditedInThePage(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            DialogWrapper.setTestAnswer(page -> {
                TestIde.find(page, FastRequestConfigPanel.class, p -> true).getConnectionTimeoutField().setText("25");
                return DialogWrapper.OK_EXIT_CODE;
            });
            host.fireAction("fastRequest.openConfigAction");
            assertEquals(25, FastRequestComponent.getInstance().getState().getConnectionTimeout());
        } finally {
            DialogWrapper.setTestAnswer(null);
        }
    }
}
