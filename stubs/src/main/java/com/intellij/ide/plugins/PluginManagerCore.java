// Stand-in for the IDE's class com.intellij.ide.plugins.PluginManagerCore; the IDE core on the
// classpath holds a copy that cannot list plugins, so this one comes first on the classpath.
package com.intellij.ide.plugins;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.BuildNumber;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The installed plugins. The host registers each plugin whose plugin.xml it loaded.
 */
public final class PluginManagerCore {

    public static final PluginManagerCore INSTANCE = new PluginManagerCore();
    public static final PluginId CORE_ID = PluginId.getId("com.intellij");

    private static final Map<PluginId, IdeaPluginDescriptor> PLUGINS = new LinkedHashMap<>();

    private PluginManagerCore() {
    }

    public static Logger getLogger() {
        return Logger.getInstance("#com.intellij.ide.plugins.PluginManager");
    }

    public static BuildNumber getBuildNumber() {
        // A fixed build, where the IDE reports the build that is running.
        return BuildNumber.fromString("243.1");
    }

    /**
     * Every plugin runs on this host's build, so none is incompatible.
     */
    public static PluginLoadingError checkBuildNumberCompatibility(IdeaPluginDescriptor descriptor, BuildNumber buildNumber) {
        return null;
    }

    public static Set<PluginId> toPluginIds(Collection<String> ids) {
        Set<PluginId> result = new LinkedHashSet<>();
        for (String id : ids) {
            result.add(PluginId.getId(id));
        }
        return result;
    }

    public static synchronized IdeaPluginDescriptor getPlugin(PluginId id) {
        return PLUGINS.get(id);
    }

    public static synchronized void registerPlugin(IdeaPluginDescriptor descriptor) {
        PLUGINS.put(descriptor.getPluginId(), descriptor);
    }
}
