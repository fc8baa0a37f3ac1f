/*
 * Checks the migration of settings files when a project opens. Old XML files directly under .idea
 * appear in .idea/fastRequest, and the local and shared configs are seeded from the old state. A
 * project that already has the new folder is left alone, and an application toolbar setting is
 * reset on the first start of an installation only. Each test writes its files before the first
 * Host.open, since the migration happens while the project opens. A second open then checks that
 * user changes made after the migration are kept.
 */
package io.github.zenvavan.plugin.fastrequest.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.cofig.ProjectConfigs;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectConfigComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.BooleanStringConfig;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompatibleActivityTest {

    /**
     * A settings file in the old layout holding enableEnv, enableProject, urlSpit and envList
     * options; the first test expects it copied character for character, so changing it changes
     * that expectation too.
     */
    private static final String OLD_PROJECT_CONFIG = "<project version=\"4\">\n"
            + "  <component name=\"fastRequestCurrentProjectConfig\">\n"
            + "    <option name=\"enableEnv\" value=\"test\"/>\n"
            + "    <option name=\"enableProject\" value=\"shop\"/>\n"
            + "    <option name=\"urlSpit\" value=\"2\"/>\n"
            + "    <option name=\"envList\">\n"
            + "      <list>\n"
            + "        <option value=\"test\"/>\n"
            + "      </list>\n"
            + "    </option>\n"
            + "  </component>\n"
            + "</project>\n";

    @Test
    void oldSettingsFilesAreFoundInTheNewPlace(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        Files.createDirectories(project.resolve(".idea"));
        // Written before the host opens, so the startup code finds it in the old place.
        Files.writeString(project.resolve(".idea/fastRequestCurrentProjectConfig.xml"), OLD_PROJECT_CONFIG);
        // A near-empty collection file is enough: only its presence in the new folder is checked,
        // not its content.
        Files.writeString(project.resolve(".idea/fastRequestCollection.xml"), "<project version=\"4\"/>\n");

        try (Host host = Host.open(project)) {
            // The exact text must arrive, not a re-serialized form of the component state.
            assertEquals(OLD_PROJECT_CONFIG, TestIde.read(project.resolve(".idea/fastRequest/fastRequestCurrentProjectConfig.xml")));
            assertTrue(Files.exists(project.resolve(".idea/fastRequest/fastRequestCollection.xml")));
            assertEquals("test", FastRequestCurrentProjectConfigComponent.getInstance(host.getProject()).getState().getEnableEnv());
            // The local config is seeded from the old project state, once.
            FastRequestCurrentProjectLocalConfiguration local = FastRequestCurrentProjectLocalConfigComponent.getInstance(host.getProject()).getState();
            // The prod value set below must survive the reopen, which shows that a config marked
            // with initFlag 1 is not seeded again from the old file.
            assertEquals(1, local.getInitFlag());
            assertEquals("test", local.getEnableEnv());
            assertEquals("shop", local.getEnableProject());
            // The string value "2" in the old XML arrives as the number 2.
            assertEquals(2, local.getUrlSpit());
            // The shared config file is first written from the old project state too.
            FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(host.getProject());
            // Compared through toString, so the list class behind getEnvList does not matter.
            assertEquals("[test]", share.getEnvList().toString());
            // Changed on the state object itself; the second open must read this saved value
            // rather than re-seed test from the old file.
            local.setEnableEnv("prod");
        }
        try (Host host = Host.open(project)) {
            assertEquals("prod", FastRequestCurrentProjectLocalConfigComponent.getInstance(host.getProject()).getState().getEnableEnv());
        }
    }

    @Test
    void aProjectWithTheNewFolderIsNotMigratedAgain(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        // The existing fastRequest folder alone marks the project as already migrated, even though
        // it is empty.
        Files.createDirectories(project.resolve(".idea/fastRequest"));
        Files.writeString(project.resolve(".idea/fastRequestCurrentProjectConfig.xml"), OLD_PROJECT_CONFIG);

        try (Host host = Host.open(project)) {
            assertFalse(Files.exists(project.resolve(".idea/fastRequest/fastRequestCurrentProjectConfig.xml")));
            // Nothing was copied and the old file is not read either, so enableEnv keeps its null
            // default.
            assertEquals(null, FastRequestCurrentProjectConfigComponent.getInstance(host.getProject()).getState().getEnableEnv());
        }
    }

    @Test
    void toolbarButtonSettingsAreResetOncePerInstallation(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        try (Host ignored = Host.open(project)) {
            BooleanStringConfig apis = FastRequestComponent.getInstance().getState().getApisActionConfig();
            // After the first start on a fresh installation, the toolbar setting holds false under
            // the key fastRequest.apisAction.
            assertEquals("fastRequest.apisAction=false", apis.getKey() + "=" + apis.getValue());
            // Set to true so the second start can show that the reset does not run again.
            FastRequestComponent.getInstance().getState().setApisActionConfig(new BooleanStringConfig("fastRequest.apisAction", true));
        }
        try (Host ignored = Host.open(project)) {
            assertEquals(true, FastRequestComponent.getInstance().getState().getApisActionConfig().getValue());
        }
    }
}
