/*
 * Checks that settings changed in one IDE session come back after the same project folder is
 * opened again. The first Host session changes application-wide plugin state, the project's local
 * config, the project's environment variables and one project UI property. The second session
 * reads every value back, including two keys the test never set, whose defaults must be unchanged.
 */
package io.github.zenvavan.plugin.fastrequest.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;

import java.nio.file.Path;
import java.util.List;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsPersistTest {

    @Test
    void applicationAndProjectSettingsAreThereAfterReopening(@TempDir Path dir) throws Exception {
        // Installation and project both live under the JUnit temp dir, so each run starts with no
        // saved state and the defaults checked later are the plugin's own.
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        try (Host host = Host.open(project)) {
            FastRequestConfiguration app = FastRequestComponent.getInstance().getState();
            app.setOpenAiApiKey("key-1");
            // Only INTERFACE is switched off; CLASS stays untouched so the reopen can show that
            // one map entry changed without the others losing their defaults.
            app.getSearchKind().put(Constant.SearchScopeConfig.INTERFACE.name(), false);
            app.getEnvList().add("dev");
            FastRequestCurrentProjectLocalConfigComponent.getInstance(host.getProject()).getState().setEnableEnv("dev");
            FastRequestCurrentProjectEnvironmentConfiguration environment = new FastRequestCurrentProjectEnvironmentConfiguration();
            environment.getEnvironment().put("dev", List.of(new DataMapping("token", "abc")));
            // The environment is replaced as a whole new object through setConfig, whereas the
            // settings above are changed in place on the object getState returns.
            FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(host.getProject()).setConfig(environment);
            RfrUiProperties.getInstance(host.getProject()).set(RfrCommonUiProperties.SCAN_LIBRARY, true);
        }
        try (Host host = Host.open(project)) {
            FastRequestConfiguration app = FastRequestComponent.getInstance().getState();
            assertEquals("key-1", app.getOpenAiApiKey());
            assertEquals(false, app.getSearchKind().get(Constant.SearchScopeConfig.INTERFACE.name()));
            assertEquals(true, app.getSearchKind().get(Constant.SearchScopeConfig.CLASS.name()));
            assertEquals(List.of("dev"), app.getEnvList());
            assertEquals("dev", FastRequestCurrentProjectLocalConfigComponent.getInstance(host.getProject()).getState().getEnableEnv());
            DataMapping variable = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(host.getProject()).getState()
                    .getEnvironment().get("dev").get(0);
            // Joining both fields checks the first constructor argument, read back through
            // getType, and the value in one assertion.
            assertEquals("token=abc", variable.getType() + "=" + variable.getValue());
            assertEquals(true, RfrUiProperties.getInstance(host.getProject()).get(RfrCommonUiProperties.SCAN_LIBRARY));
            assertEquals(false, RfrUiProperties.getInstance(host.getProject()).get(RfrCommonUiProperties.APIS_MARK));
        }
    }
}
