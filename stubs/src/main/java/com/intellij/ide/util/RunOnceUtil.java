// Stand-in for the IDE's class com.intellij.ide.util.RunOnceUtil.
package com.intellij.ide.util;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Runs a task once per installation or once per project: the ids of the tasks that ran are kept in
 * the IDE's config folder or in the project's .idea folder.
 */
public final class RunOnceUtil {

    public static boolean runOnceForApp(String id, Runnable activity) {
        return runOnce(PathManager.getConfigDir().resolve("options").resolve("runOnce.properties"), id, activity);
    }

    public static boolean runOnce(Project project, String id, Runnable activity) {
        return runOnce(Path.of(project.getBasePath(), ".idea", "runOnce.properties"), id, activity);
    }

    private static synchronized boolean runOnce(Path file, String id, Runnable activity) {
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
