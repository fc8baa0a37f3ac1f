// Stand-in for the IDE's class com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser.
package com.intellij.openapi.updateSettings.impl.pluginsAdvertisement;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;

import java.util.Set;

/**
 * Installs plugins from the plugin repository. This host reaches no plugin repository: it installs
 * nothing, says so in the log, and does not run onSuccess.
 */
public final class PluginsAdvertiser {

    public static void installAndEnable(Project project, Set<PluginId> pluginIds, boolean showDialog, Runnable onSuccess) {
        Logger.getInstance(PluginsAdvertiser.class).warn("No plugin repository on this host; not installed: " + pluginIds);
    }
}
