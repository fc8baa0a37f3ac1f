// Stand-in for the IDE's class com.intellij.openapi.extensions.PluginDescriptor; the IDE core on
// the classpath holds it without isEnabled(), so this copy comes first on the classpath.
package com.intellij.openapi.extensions;

import java.nio.file.Path;

/**
 * What the IDE knows of an installed plugin.
 */
public interface PluginDescriptor {

    PluginId getPluginId();

    ClassLoader getPluginClassLoader();

    default ClassLoader getClassLoader() {
        ClassLoader loader = getPluginClassLoader();
        return loader == null ? getClass().getClassLoader() : loader;
    }

    /**
     * Always false here, unlike the IDE, which is true for a bundled plugin.
     */
    default boolean isBundled() {
        return false;
    }

    Path getPluginPath();

    String getName();

    String getVersion();

    String getSinceBuild();

    String getUntilBuild();

    boolean isEnabled();
}
