// Stand-in for the IDE's class com.intellij.ide.util.RunOnceUtil.
package com.intellij.ide.util;

import com.intellij.openapi.application.PathManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Runs a task once per installation: the ids of the tasks that ran are kept in the IDE's config
 * folder.
 */
public final class RunOnceUtil {

    public static synchronized boolean runOnceForApp(String id, Runnable activity) {
        Path file = PathManager.getConfigDir().resolve("options").resolve("runOnce.properties");
        Properties done = new Properties();
        try {
            if (Files.exists(file)) {
                try (InputStream in = Files.newInputStream(file)) {
                    done.load(in);
                }
            }
            if (done.containsKey(id)) {
                return false;
            }
            activity.run();
            done.setProperty(id, "true");
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                done.store(out, null);
            }
            return true;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
