package io.github.zenvavan.plugin.fastrequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The IDE and project folders the tests run in.
 */
public final class TestIde {

    /**
     * Points the IDE's config and system folders into dir: a fresh installation.
     */
    public static void freshInstallation(Path dir) {
        System.setProperty("idea.config.path", dir.resolve("config").toString());
        System.setProperty("idea.system.path", dir.resolve("system").toString());
    }

    /**
     * A project folder with one Java class.
     */
    public static Path project(Path dir) throws IOException {
        Path src = Files.createDirectories(dir.resolve("src/main/java/demo"));
        Files.writeString(src.resolve("Hello.java"), "package demo;\n\npublic class Hello {\n    public String hello() {\n        return \"hi\";\n    }\n}\n");
        return dir;
    }

    public static String read(Path file) throws IOException {
        return Files.readString(file);
    }
}
