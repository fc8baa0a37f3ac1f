// Stand-in for the IDE's class com.intellij.openapi.application.PathManager; the IDE core on the
// classpath holds a copy without the plugins folder, so this one comes first on the classpath.
package com.intellij.openapi.application;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The IDE's folders, each set by its system property: idea.home.path, idea.config.path,
 * idea.system.path, idea.log.path and idea.plugins.path. Without one, config and system lie in
 * ~/.fastrequest-host, the logs in system/log and the plugins in config/plugins. Every path is
 * absolute.
 */
public final class PathManager {

    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        return Paths.get(value == null || value.isEmpty() ? fallback : value).toAbsolutePath().toString();
    }

    private static String defaultRoot() {
        return System.getProperty("user.home") + File.separator + ".fastrequest-host";
    }

    public static String getHomePath() {
        return property("idea.home.path", System.getProperty("user.dir"));
    }

    public static String getCommunityHomePath() {
        return getHomePath();
    }

    public static String getBinPath() {
        return getHomePath() + File.separator + "bin";
    }

    public static String getConfigPath() {
        return property("idea.config.path", defaultRoot() + File.separator + "config");
    }

    public static Path getConfigDir() {
        return Paths.get(getConfigPath());
    }

    public static String getSystemPath() {
        return property("idea.system.path", defaultRoot() + File.separator + "system");
    }

    public static Path getSystemDir() {
        return Paths.get(getSystemPath());
    }

    public static Path getIndexRoot() {
        return getSystemDir().resolve("index");
    }

    public static String getLogPath() {
        return property("idea.log.path", getSystemPath() + File.separator + "log");
    }

    public static String getPluginsPath() {
        return property("idea.plugins.path", getConfigPath() + File.separator + "plugins");
    }

    public static Path getPluginsDir() {
        return Paths.get(getPluginsPath());
    }

    /**
     * The jar or the folder from which the class loader of context loads resource path.
     */
    public static String getResourceRoot(Class<?> context, String path) {
        URL url = context.getResource(path);
        if (url == null) {
            url = ClassLoader.getSystemResource(path.startsWith("/") ? path.substring(1) : path);
        }
        if (url == null) {
            return null;
        }
        String location = url.toExternalForm();
        try {
            if (location.startsWith("jar:")) {
                String jar = location.substring("jar:".length(), location.indexOf("!/"));
                return new File(new URL(jar).toURI()).getPath();
            }
            String root = location.substring(0, location.length() - (path.startsWith("/") ? path : "/" + path).length());
            return new File(new URL(root).toURI()).getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getJarPathForClass(Class<?> aClass) {
        return getResourceRoot(aClass, "/" + aClass.getName().replace('.', '/') + ".class");
    }
}
