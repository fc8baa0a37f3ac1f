/*
 * Checks how ProjectConfigs reads and writes the project's environment and share config files
 * under .fastRequest/config, each test on its own fresh installation and project. The first test
 * loads with no environment file, which gives an empty environment and creates the file, then
 * saves both configs and reads them back. The second writes truncated JSON to both files and
 * checks what loading returns and the two error notifications it raises.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectConfigsTest {

    @Test
    void missingConfigFilesAreCreatedAndSavedOnesReadBack(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        try (Host host = Host.open(project)) {
            FastRequestCurrentProjectEnvironmentConfiguration environment = ProjectConfigs.loadEnvironmentConfig(host.getProject());
            assertTrue(environment.getEnvironment().isEmpty());
            // Loading alone creates the missing environment file.
            assertTrue(Files.exists(project.resolve(".fastRequest/config/fastRequestCurrentProjectEnvironment.json")));

            environment.getEnvironment().put("dev", List.of(new DataMapping("host", "localhost")));
            ProjectConfigs.saveEnvironmentConfig(host.getProject(), environment);
            FastRequestCurrentProjectShareConfiguration share = ProjectConfigs.loadShareConfig(host.getProject());
            share.setUrlSuffix(".json");
            ProjectConfigs.saveShareConfig(host.getProject(), share);

            // Both saved values come back through fresh loads.
            assertEquals("localhost", ProjectConfigs.loadEnvironmentConfig(host.getProject()).getEnvironment().get("dev").get(0).getValue());
            assertEquals(".json", ProjectConfigs.loadShareConfig(host.getProject()).getUrlSuffix());
        }
    }

    @Test
    void aBrokenConfigFileIsReportedWithALinkToIt(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        Path config = Files.createDirectories(project.resolve(".fastRequest/config"));
        // Both files stop after their first key, so neither one parses.
        Files.writeString(config.resolve("fastRequestCurrentProjectConfig.json"), "{\"urlSuffix\": ");
        Files.writeString(config.resolve("fastRequestCurrentProjectEnvironment.json"), "{\"environment\": ");
        try (Host host = Host.open(project)) {
            // Taken as a baseline so that only notifications from the two loads are counted.
            int before = Notification.getShown().size();

            // A broken share file still yields a config with an empty suffix, while a broken
            // environment file yields null, which callers of loadEnvironmentConfig have to handle.
            assertEquals("", ProjectConfigs.loadShareConfig(host.getProject()).getUrlSuffix());
            assertNull(ProjectConfigs.loadEnvironmentConfig(host.getProject()));

            List<Notification> shown = Notification.getShown().subList(before, Notification.getShown().size());
            // One notification per broken file, in load order with the share file first.
            assertEquals(2, shown.size());
            assertEquals("Json config file load error,please modify it and reload config", shown.get(0).getContent());
            assertEquals("Json environment config file load error,please modify it and reload config", shown.get(1).getContent());
            assertEquals(NotificationType.ERROR, shown.get(0).getType());
            assertEquals("FastRequest", shown.get(0).getGroupId());
            // The notification's first action is titled with the broken file's name.
            assertEquals("fastRequestCurrentProjectConfig.json", shown.get(0).getActions().get(0).getTemplateText());
        }
    }
}
