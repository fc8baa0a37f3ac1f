/*
 * These tests open a project through Host and check which custom functions the plugin compiles and
 * lists once the project has opened. Each test builds a fresh installation in a temporary
 * directory, opens a project in it and flushes the event queue before it reads the function list
 * in FastRequestComponent's state and the class held by FunctionCompiler2. The three cases are a
 * project without its own function file, a project with one opened in safe mode, and a project
 * whose function file does not compile.
 */
package io.github.zenvavan.plugin.fastrequest.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.zenvavan.plugin.fastrequest.TestIde;
import io.github.zenvavan.plugin.fastrequest.cofig.FunctionCompiler2;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.CustomFunction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import host.Host;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FunctionCompileActivityTest {

    /**
     * Renders each listed function as its name and description joined by one space, the form the
     * expected lists use.
     */
    private static List<String> functions() {
        return FastRequestComponent.getInstance().getState().getFunctionMethodList().stream()
                .map(f -> f.getName() + " " + f.getDesc()).collect(Collectors.toList());
    }

    /**
     * A fresh installation and a project whose own function file holds the given source.
     */
    private static Path projectWithFunctionFile(Path dir, String source) throws Exception {
        TestIde.freshInstallation(dir);
        Path project = TestIde.project(dir.resolve("demo"));
        Path functionFile = project.resolve(".fastRequest/config/compile/FrFunction.java");
        Files.createDirectories(functionFile.getParent());
        Files.writeString(functionFile, source);
        return project;
    }

    @Test
    void withoutAFunctionFileTheBundledFunctionsAreCompiledAndListed(@TempDir Path dir) throws Exception {
        TestIde.freshInstallation(dir);
        try (Host ignored = Host.open(TestIde.project(dir.resolve("demo")))) {
            Host.flushEventQueue();
            assertEquals(List.of("{{$uuid}} A random UUID", "{{$timestamp}} The current time in milliseconds",
                    "{{$randomInt}} A random integer from 0 to 1000", "{{$name}} A random full name",
                    "{{$email}} A random email address", "{{$phone}} A random phone number"), functions());
            Class<?> compiled = FunctionCompiler2.getCompiledClass();
            // The compiled class is built through its no-argument constructor and uuid is called
            // reflectively; 36 is the length of a UUID's text form, 32 hex digits plus 4 hyphens.
            Object uuid = compiled.getMethod("uuid").invoke(compiled.getDeclaredConstructor().newInstance());
            assertEquals(36, uuid.toString().length());
        }
    }

    @Test
    void aProjectOpenedInSafeModeGetsTheBundledFunctionsNotItsOwn(@TempDir Path dir) throws Exception {
        Path project = projectWithFunctionFile(dir, "public class FrFunction { public String hello() { return \"hi\"; } }");
        // With this property set, TrustedProjects.isTrusted returns false, so the project's own
        // hello() must not appear in the compiled class.
        System.setProperty("host.safeMode", "true");
        try (Host ignored = Host.open(project)) {
            Host.flushEventQueue();
            assertEquals("{{$uuid}} A random UUID", functions().get(0));
            assertThrows(NoSuchMethodException.class, () -> FunctionCompiler2.getCompiledClass().getMethod("hello"));
        } finally {
            // This runs in finally so that later tests open trusted projects even when an
            // assertion fails.
            System.clearProperty("host.safeMode");
        }
    }

    @Test
    void aFunctionFileThatDoesNotCompileIsLoggedAndTheListStays(@TempDir Path dir) throws Exception {
        // The return statement has no semicolon, so this source cannot compile.
        Path project = projectWithFunctionFile(dir, "public class FrFunction { public String broken() { return 1 } }");
        try (Host ignored = Host.open(project)) {
            // The first open only stores this list; the second open checks that the failed compile
            // leaves it unchanged.
            FastRequestComponent.getInstance().getState().setFunctionMethodList(List.of(new CustomFunction("{{$mine}}", "kept")));
        }
        try (Host ignored = Host.open(project)) {
            Host.flushEventQueue();
            assertEquals(List.of("{{$mine}} kept"), functions());
            String log = TestIde.read(dir.resolve("system/log/idea.log"));
            assertTrue(log.contains("ERROR - #io.github.zenvavan.plugin.fastrequest.cofig.FunctionCompiler2 - Function code compilation failed"), log);
        }
    }
}
