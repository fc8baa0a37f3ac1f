/*
 * Runs the whole program end to end. It copies the sample project's sources into a temporary
 * folder and starts host.HostRunner in a separate JVM whose config, system and home folders lie
 * under that folder. It then waits for the JVM to exit and checks the exit code and the log lines
 * for the opened project, the plugin, its services and its startup activities. Finally it checks
 * the settings files the run saved.
 */
package io.github.zenvavan.plugin.fastrequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start: the host runner on a copy of the sample project.
 */
class StartTest {

    @Test
    void hostRunnerOpensTheSampleRegistersThePluginAndExits(@TempDir Path dir) throws Exception {
        Path sample = dir.resolve("sample");
        Path from = Paths.get("..", "sample");
        // Only src is copied. Files.walk visits each directory before its entries, so a folder is
        // always created before the files inside it are copied.
        try (Stream<Path> files = Files.walk(from.resolve("src"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Example: ../sample/src/demo/A.java maps to <temp>/sample/src/demo/A.java.
                Path to = sample.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
        // Prefers the class path Surefire reports for the tests and falls back to this JVM's own
        // class path, so the child JVM loads the same classes as the test.
        String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Config, system and home all point into the temp folder, so the child starts as a fresh
        // installation and writes its settings there. The plugins path is passed through from this
        // JVM.
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Didea.config.path=" + dir.resolve("config"), "-Didea.system.path=" + dir.resolve("system"),
                "-Didea.plugins.path=" + System.getProperty("idea.plugins.path"), "-Duser.home=" + dir.resolve("home"),
                "-cp", classpath, "host.HostRunner", "--exit", sample.toString()));
        // Standard output and errors go to one file, so the child never blocks on a full pipe and
        // each assertion can print the whole log.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        // waitFor returns false on timeout, so the test fails here before exitValue could throw on
        // a process that is still running.
        assertTrue(process.waitFor(5, TimeUnit.MINUTES));
        String out = Files.readString(dir.resolve("out.txt"), StandardCharsets.UTF_8);

        assertEquals(0, process.exitValue(), out);
        // The expected path uses '/' separators, so any platform separator is replaced before
        // matching.
        assertTrue(out.contains("Opened " + sample.toString().replace(File.separatorChar, '/')), out);
        for (String line : List.of("plugin: io.github.zenvavan.FastRequest (Fast Request)", "notificationGroup: FastRequestSticky",
                "applicationService: io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent",
                "projectService: io.github.zenvavan.plugin.fastrequest.config.RfrUiProperties",
                "postStartupActivity: io.github.zenvavan.plugin.fastrequest.update.CompatibleActivity",
                "postStartupActivity: io.github.zenvavan.plugin.fastrequest.update.FunctionCompileActivity", "Closed.")) {
            assertTrue(out.contains(line), line + " missing in\n" + out);
        }
        // The startup activities ran and the settings they changed were saved on exit.
        assertTrue(Files.readString(dir.resolve("config/options/fastRequest.xml")).contains("{{$uuid}}"));
        // initFlag is a project-level setting, so it is saved in the sample's own
        // .idea/workspace.xml rather than in the config folder.
        assertTrue(Files.readString(sample.resolve(".idea/workspace.xml")).contains("<option name=\"initFlag\" value=\"1\"/>"));
    }
}
