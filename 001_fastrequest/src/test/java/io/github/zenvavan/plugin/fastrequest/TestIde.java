package io.github.zenvavan.plugin.fastrequest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.notification.Notification;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import host.Host;

/**
 * The IDE and project folders the tests run in.
 */
public final class TestIde {

    /**
     * Points the IDE's config and system folders into dir: a fresh installation.
     */
    public static void freshInstallation(Path dir) {
        // These are JVM-wide system properties. Tests call this before Host.open, so the host they
        // open uses these folders.
        System.setProperty("idea.config.path", dir.resolve("config").toString());
        System.setProperty("idea.system.path", dir.resolve("system").toString());
    }

    /**
     * A project folder with one Java class.
     */
    public static Path project(Path dir) throws IOException {
        // createDirectories succeeds when the folders already exist. writeString replaces any
        // existing Hello.java.
        Path src = Files.createDirectories(dir.resolve("src/main/java/demo"));
        Files.writeString(src.resolve("Hello.java"), "package demo;\n\npublic class Hello {\n    public String hello() {\n        return \"hi\";\n    }\n}\n");
        return dir;
    }

    public static String read(Path file) throws IOException {
        return Files.readString(file);
    }

    /**
     * Writes a source file under src/main/java or src/main/kotlin of the project.
     */
    public static void source(Path project, String path, String text) throws IOException {
        // The path is relative to the source root. For example, "demo/OrderController.kt" becomes
        // src/main/kotlin/demo/OrderController.kt.
        Path file = project.resolve(path.endsWith(".kt") ? "src/main/kotlin" : "src/main/java").resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    /**
     * The Spring, JAX-RS, Solon, swagger and Jackson annotations that the test projects use, as
     * sources in the project.
     */
    public static void annotations(Path project) throws IOException {
        // Each map value is the text of the annotation's members. An empty value gives a marker
        // annotation with no members.
        String path = "String[] value() default {}; String[] path() default {};";
        String param = "String value() default \"\"; String name() default \"\"; String defaultValue() default \"\";";
        Map<String, String> annotations = Map.ofEntries(
                Map.entry("org.springframework.web.bind.annotation.RestController", ""),
                Map.entry("org.springframework.web.bind.annotation.RequestMapping", path),
                Map.entry("org.springframework.web.bind.annotation.GetMapping", path),
                Map.entry("org.springframework.web.bind.annotation.PostMapping", path),
                Map.entry("org.springframework.web.bind.annotation.PatchMapping", path),
                Map.entry("org.springframework.web.bind.annotation.PathVariable", param),
                Map.entry("org.springframework.web.bind.annotation.RequestParam", param),
                Map.entry("org.springframework.web.bind.annotation.RequestBody", ""),
                Map.entry("javax.ws.rs.Path", "String value();"),
                Map.entry("javax.ws.rs.GET", ""),
                Map.entry("javax.ws.rs.PathParam", "String value();"),
                Map.entry("javax.ws.rs.QueryParam", "String value();"),
                Map.entry("org.noear.solon.annotation.Controller", ""),
                Map.entry("org.noear.solon.annotation.Mapping", "String value() default \"\";"),
                Map.entry("org.noear.solon.annotation.Post", ""),
                Map.entry("org.noear.solon.annotation.Path", param),
                Map.entry("org.noear.solon.annotation.Param", param),
                Map.entry("io.swagger.annotations.ApiParam", "String value() default \"\"; String name() default \"\";"),
                Map.entry("com.fasterxml.jackson.annotation.JsonFormat", "String pattern() default \"\";"));
        for (Map.Entry<String, String> annotation : annotations.entrySet()) {
            String name = annotation.getKey();
            // For example, "javax.ws.rs.Path" gives package javax.ws.rs, @interface Path, in the
            // file javax/ws/rs/Path.java.
            int dot = name.lastIndexOf('.');
            source(project, name.replace('.', '/') + ".java", "package " + name.substring(0, dot) + ";\n\npublic @interface "
                    + name.substring(dot + 1) + " {\n    " + annotation.getValue() + "\n}\n");
        }
    }

    /**
     * The first component of the type under root, depth first, that passes the test.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // A child is tested before its own children, so a matching container wins over anything
        // inside it. The result is null when nothing matches.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The components of the type under root, depth first.
     */
    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A matching container is added and then searched as well, so nested matches follow it in
        // the list.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Clicks the toolbar button with the tooltip once the toolbar shows it visible and enabled, as
     * a person would.
     */
    public static void click(Container root, String tooltip) throws Exception {
        AbstractButton button = find(root, AbstractButton.class, b -> tooltip.equals(b.getToolTipText()));
        // The toolbar updates a button's visibility and enabled state later, so this polls up to
        // 40 times at 50 ms, about two seconds.
        for (int i = 0; i < 40 && (button == null || !button.isVisible() || !button.isEnabled()); i++) {
            Thread.sleep(50);
            button = find(root, AbstractButton.class, b -> tooltip.equals(b.getToolTipText()));
        }
        assertTrue(button != null && button.isVisible(), tooltip);
        // The click runs on the event thread. The flush then lets the events it posted run before
        // the test checks their effect.
        SwingUtilities.invokeAndWait(button::doClick);
        Host.flushEventQueue();
    }

    /**
     * Clicks the button of the notification's balloon, the newest small window that shows its
     * text, once it shows, as a person would.
     */
    public static void clickInBalloon(Notification notification, String button) throws Exception {
        AbstractButton found = null;
        // This polls up to 100 times at 50 ms, about five seconds. Each round flushes first so a
        // pending balloon can show.
        for (int i = 0; i < 100 && found == null; i++) {
            Host.flushEventQueue();
            // Of the showing windows whose label holds the notification text, reduce keeps the
            // last in Window.getWindows order.
            found = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && find(w, JLabel.class,
                            l -> l.getText() != null && l.getText().contains(notification.getContent())) != null)
                    .map(w -> find(w, AbstractButton.class, b -> button.equals(b.getText()))).reduce((a, b) -> b).orElse(null);
            if (found == null) {
                Thread.sleep(50);
            }
        }
        assertTrue(found != null, "no balloon with " + button + " for " + notification.getContent());
        SwingUtilities.invokeAndWait(found::doClick);
        Host.flushEventQueue();
    }

    /**
     * An action event with an empty context, as a notification's link gets it.
     */
    public static AnActionEvent event() {
        // The data context answers null for every id, so the action sees no project and no editor.
        return AnActionEvent.createFromDataContext("test", new Presentation(), dataId -> null);
    }

    /**
     * A step of a test.
     */
    public interface Step {
        /**
         * run may throw any exception, so steps can call helpers that throw checked exceptions.
         */
        void run() throws Exception;
    }

    /**
     * Runs the step and gives the address it had the desktop's browser open: the line that the
     * browser stand-in (stubs/browser/record, under stubs/browser/session) adds to the file named by
     * FASTREQUEST_BROWSER_LOG, waited for up to five seconds; null when none.
     */
    public static String browsed(Step step) throws Exception {
        String name = System.getenv("FASTREQUEST_BROWSER_LOG");
        // The variable is set only when the tests run under the browser session.
        assertTrue(name != null, "no browser stand-in: run the tests under stubs/browser/session");
        Path log = Path.of(name);
        // The line count is taken before the step, so older entries are skipped. The first new
        // line is the answer.
        int before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        step.run();
        // 50 polls at 100 ms give the five seconds.
        for (int i = 0; i < 50; i++) {
            List<String> lines = Files.exists(log) ? Files.readAllLines(log) : List.of();
            if (lines.size() > before) {
                return lines.get(before);
            }
            Thread.sleep(100);
        }
        return null;
    }
}
