// Stand-in for the IDE's class com.intellij.openapi.application.ApplicationInfo; the IDE core on the
// classpath holds a copy without getInstance and the version members, so this one comes first on the classpath.
package com.intellij.openapi.application;

import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.BuildNumber;

/**
 * The core's member, unchanged, and the product's name, version and build: this host stands in
 * for IntelliJ IDEA Community 2024.3, the platform of the core it runs on.
 */
public abstract class ApplicationInfo {

    private static final ApplicationInfo HOST = new ApplicationInfo() {
        @Override
        public boolean isEssentialPlugin(PluginId pluginId) {
            // Always false; the IDE checks its list of essential plugins.
            return false;
        }
    };

    public static ApplicationInfo getInstance() {
        return HOST;
    }

    public abstract boolean isEssentialPlugin(PluginId pluginId);

    public String getVersionName() {
        return "IntelliJ IDEA";
    }

    public String getFullVersion() {
        return "2024.3";
    }

    public BuildNumber getBuild() {
        return BuildNumber.fromString("IC-243");
    }
}
