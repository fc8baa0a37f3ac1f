// The host runner: the program's start. It does the IDE's part for the plugin and no more.
package host;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Opens a project folder (the sample project by default) with the plugin, prints what the plugin
 * registered, and keeps the project open until "exit" is typed or the input ends. With --exit it
 * closes the project at once.
 * <p>
 * Usage: HostRunner [--exit] [project folder]
 */
public final class HostRunner {

    public static void main(String[] args) throws Exception {
        boolean exit = false;
        Path folder = Paths.get("sample");
        for (String arg : args) {
            if (arg.equals("--exit")) {
                exit = true;
            } else if (!arg.isEmpty()) {
                folder = Paths.get(arg);
            }
        }
        try (Host host = Host.open(folder)) {
            System.out.println("Opened " + host.getProject().getBasePath());
            host.getRegistered().forEach(line -> System.out.println("  " + line));
            Host.flushEventQueue();
            if (!exit) {
                System.out.println("Type exit to close the project.");
                java.util.Scanner in = new java.util.Scanner(System.in);
                while (in.hasNextLine() && !in.nextLine().trim().equals("exit")) {
                    System.out.println("Type exit to close the project.");
                }
            }
        }
        System.out.println("Closed.");
        System.exit(0);
    }
}
