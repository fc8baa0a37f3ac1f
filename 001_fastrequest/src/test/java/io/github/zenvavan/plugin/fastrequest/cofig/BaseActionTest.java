/*
 * Checks that BaseAction.actionPerformed calls the subclass's hook, whether that subclass
 * overrides performAction or doActionPerformed, only when the event's presentation is enabled.
 * Each such run adds one to the current year's action count. Both events carry an empty data
 * context, so the presentation's enabled flag is the only thing that differs.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import io.github.zenvavan.plugin.fastrequest.TestIde;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseActionTest {

    /**
     * Builds an event whose presentation starts enabled or disabled. Its data context answers null
     * for every key.
     */
    private static AnActionEvent event(boolean enabled) {
        Presentation presentation = new Presentation();
        presentation.setEnabled(enabled);
        return AnActionEvent.createFromDataContext("test", presentation, dataId -> null);
    }

    @Test
    void eitherHookRunsAndIsCountedOnlyWhenUpdateLeftTheActionEnabled(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        List<String> ran = new ArrayList<>();
        BaseAction performAction = new BaseAction("one") {
            @Override
            public void performAction(AnActionEvent event) {
                ran.add("performAction");
            }
        };
        BaseAction doActionPerformed = new BaseAction("other") {
            @Override
            public void doActionPerformed(AnActionEvent event) {
                ran.add("doActionPerformed");
            }
        };

        try (Host host = Host.open(TestIde.project(dir.resolve("demo")))) {
            // The baseline is read after the host opens, so any counting during startup is
            // excluded from the comparison.
            long clicks = StatisticsRecorder.getCurrentYearStatistics().getTotalActionCount();
            performAction.actionPerformed(event(false));
            doActionPerformed.actionPerformed(event(false));
            assertEquals(List.of(), ran);

            performAction.actionPerformed(event(true));
            doActionPerformed.actionPerformed(event(true));
            assertEquals(List.of("performAction", "doActionPerformed"), ran);
            // The two enabled runs add exactly two, which shows that the disabled runs counted
            // nothing.
            assertEquals(clicks + 2, StatisticsRecorder.getCurrentYearStatistics().getTotalActionCount());
        }
    }
}
