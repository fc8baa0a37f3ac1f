// The host runner: the program's start. It does the IDE's part for the plugin and no more.
package host;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.ToolWindow;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import servers.EventReportServer;
import servers.GitHostServer;
import servers.MarketplaceServer;
import servers.OpenAiServer;
import servers.PostmanServer;

/**
 * Opens a project folder (the sample project by default) with the plugin, prints what the plugin
 * registered, shows the project's tool windows in a frame (one tab each), opens the files given with
 * --file (their file editors as more tabs, an editor of the last one in the actions' context),
 * clicks the line markers given with --gutter (a path in the project and a line, 1 for the first),
 * fires the actions given with --action in their order, and keeps the project open (a typed "action ID" fires that action then) until "exit" is typed, the input ends
 * or the frame is closed. With --exit it closes the project at once; with --screenshot it first
 * paints the frame into that PNG file. With --safe-mode the project is opened untrusted, as the
 * IDE's "Preview in Safe Mode" does. Without a display the frame is not shown (and no
 * screenshot taken), but the actions still fire. An option argument may hold several options
 * separated by spaces, as exec:exec's host.options passes them.
 * <p>
 * Usage: HostRunner [--exit] [--safe-mode] [--file PATH]... [--gutter PATH:LINE]... [--action ID]... [--screenshot FILE] [project folder]
 */
public final class HostRunner {

    public static void main(String[] args) {
        int status;
        try {
            status = run(args);
        } catch (Throwable t) {
            t.printStackTrace();
            status = 1;
        }
        System.exit(status);
    }

    private static int run(String[] args) throws Exception {
        boolean exit = false;
        Path folder = Paths.get("sample");
        List<String> actions = new ArrayList<>();
        List<String> gutters = new ArrayList<>();
        List<String> files = new ArrayList<>();
        File screenshot = null;
        List<String> words = new ArrayList<>();
        for (String arg : args) {
            words.addAll(arg.startsWith("--") ? Arrays.asList(arg.trim().split("\\s+")) : List.of(arg));
        }
        for (int i = 0; i < words.size(); i++) {
            String word = words.get(i);
            if (word.equals("--exit")) {
                exit = true;
            } else if (word.equals("--safe-mode")) {
                System.setProperty("host.safeMode", "true");
            } else if (word.equals("--action") || word.equals("--screenshot") || word.equals("--gutter") || word.equals("--file")) {
                if (i + 1 == words.size()) {
                    throw new IllegalArgumentException(word + " needs a value");
                }
                if (word.equals("--action")) {
                    actions.add(words.get(++i));
                } else if (word.equals("--gutter")) {
                    gutters.add(words.get(++i));
                } else if (word.equals("--file")) {
                    files.add(words.get(++i));
                } else {
                    screenshot = new File(words.get(++i));
                }
            } else if (!word.isEmpty()) {
                folder = Paths.get(word);
            }
        }
        // The outside servers the plugin calls: their replacements, where no address is set.
        if (unset("fastRequest.marketplaceUrl")) {
            System.setProperty("fastRequest.marketplaceUrl", MarketplaceServer.start(0).getAddress());
        }
        if (unset("fastRequest.eventReportUrl")) {
            System.setProperty("fastRequest.eventReportUrl", EventReportServer.start(0).getAddress());
        }
        if (unset("fastRequest.openAiUrl")) {
            System.setProperty("fastRequest.openAiUrl", OpenAiServer.start(0).getAddress());
        }
        if (unset("fastRequest.postmanUrl")) {
            String key = unset("postman.apiKey") ? "PMAK-host" : System.getProperty("postman.apiKey");
            System.setProperty("fastRequest.postmanUrl", PostmanServer.start(0, key).getAddress());
            System.out.println("Postman at " + System.getProperty("fastRequest.postmanUrl") + ", API key " + key);
        }
        if (unset("fastRequest.githubApiUrl") || unset("fastRequest.giteeApiUrl")) {
            GitHostServer git = GitHostServer.start(0, "host", "host-token");
            if (unset("fastRequest.githubApiUrl")) {
                System.setProperty("fastRequest.githubApiUrl", git.getAddress());
            }
            if (unset("fastRequest.giteeApiUrl")) {
                System.setProperty("fastRequest.giteeApiUrl", git.getAddress() + "/api/v5");
            }
            System.out.println("GitHub, Gitee and GitLab at " + git.getAddress() + " (user host, token host-token)");
        }
        System.out.println("Marketplace at " + System.getProperty("fastRequest.marketplaceUrl") + ", event report at "
                + System.getProperty("fastRequest.eventReportUrl") + ", OpenAI at " + System.getProperty("fastRequest.openAiUrl"));
        int status = 0;
        try (Host host = Host.open(folder)) {
            System.out.println("Opened " + host.getProject().getBasePath());
            host.getRegistered().forEach(line -> System.out.println("  " + line));
            Host.flushEventQueue();
            CountDownLatch closed = new CountDownLatch(1);
            JFrame frame = null;
            if (GraphicsEnvironment.isHeadless()) {
                System.out.println("No display: the tool window frame is not shown.");
            } else {
                JFrame[] shown = new JFrame[1];
                SwingUtilities.invokeAndWait(() -> shown[0] = frame(host, closed));
                frame = shown[0];
            }
            for (String file : files) {
                List<FileEditor> fileEditors = host.openFile(folder.resolve(file));
                System.out.println("File " + file + ": " + fileEditors.stream().map(e -> e.getClass().getSimpleName()).collect(Collectors.joining(", ")));
                if (frame != null) {
                    JTabbedPane tabs = (JTabbedPane) frame.getContentPane();
                    SwingUtilities.invokeAndWait(() -> fileEditors.forEach(e -> tabs.addTab(e.getName(), e.getComponent())));
                }
            }
            for (String gutter : gutters) {
                int colon = gutter.lastIndexOf(':');
                Path file = folder.resolve(gutter.substring(0, colon));
                System.out.println("Gutter " + gutter + (host.clickGutter(file, Integer.parseInt(gutter.substring(colon + 1))) ? ": clicked" : ": no line marker"));
            }
            for (String id : actions) {
                System.out.println(fire(host, id));
            }
            if (screenshot != null) {
                if (frame == null) {
                    System.out.println("No display: no screenshot taken.");
                    status = 1;
                } else {
                    // Toolbars update every half second, as in the IDE: let them show the actions' effect.
                    Thread.sleep(600);
                    Container pane = frame.getContentPane();
                    BufferedImage image = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
                    SwingUtilities.invokeAndWait(() -> pane.paint(image.getGraphics()));
                    ImageIO.write(image, "png", screenshot);
                    System.out.println("Screenshot " + screenshot);
                }
            } else if (!exit) {
                System.out.println("Type exit to close the project, or action ID to run a registered action.");
                Thread input = new Thread(() -> {
                    Scanner in = new Scanner(System.in);
                    String line;
                    while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("exit")) {
                        // As the IDE's Find Action: a registered action run by its id while the project is open.
                        if (line.startsWith("action ")) {
                            String id = line.substring("action ".length()).trim();
                            try {
                                System.out.println(fire(host, id));
                            } catch (Exception e) {
                                System.out.println("Action " + id + ": " + e.getMessage());
                            }
                        }
                        System.out.println("Type exit to close the project, or action ID to run a registered action.");
                    }
                    closed.countDown();
                });
                input.setDaemon(true);
                input.start();
                closed.await();
            }
            if (frame != null) {
                SwingUtilities.invokeAndWait(frame::dispose);
            }
        }
        System.out.println("Closed.");
        return status;
    }

    /**
     * Fires a registered action with the project in its context and says whether it ran.
     */
    private static String fire(Host host, String id) throws Exception {
        return "Action " + id + (host.fireAction(id).isEnabled() ? ": performed" : ": disabled, not performed");
    }

    /**
     * A system property not given, or given empty (as the runner's pom passes one not set).
     */
    private static boolean unset(String property) {
        return System.getProperty(property, "").isEmpty();
    }

    /**
     * The project's frame: a tab per tool window, with its icon. As in the IDE, activating it
     * re-reads the files changed on disk.
     */
    private static JFrame frame(Host host, CountDownLatch closed) {
        JFrame frame = new JFrame(host.getProject().getName());
        JTabbedPane toolWindows = new JTabbedPane();
        for (ToolWindow toolWindow : host.getToolWindows()) {
            toolWindows.addTab(toolWindow.getId(), toolWindow.getIcon(), toolWindow.getComponent());
        }
        frame.setContentPane(toolWindows);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                closed.countDown();
            }

            @Override
            public void windowActivated(WindowEvent e) {
                LocalFileSystem.getInstance().refresh(true);
            }
        });
        frame.setSize(1000, 700);
        frame.setLocationByPlatform(true);
        frame.setVisible(true);
        return frame;
    }
}
