// Part of the host: the IDE's log, as the IDE keeps it in idea.log.
package host;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

import org.apache.log4j.Level;

/**
 * Writes every log record to idea.log in the IDE's log folder, and warnings and errors to the
 * standard error too. An error is recorded, never thrown, as in the IDE.
 */
final class HostLog extends Logger {

    private final String category;

    private HostLog(String category) {
        this.category = category;
    }

    static void install() {
        if (!(Logger.getInstance("#host") instanceof HostLog)) {
            Logger.setFactory(HostLog::new);
        }
    }

    static Path logFile() {
        return Path.of(PathManager.getLogPath(), "idea.log");
    }

    private void write(String level, String message, Throwable t) {
        StringWriter text = new StringWriter();
        text.append(LocalDateTime.now().toString()).append(' ').append(level).append(" - ").append(category)
                .append(" - ").append(String.valueOf(message)).append(System.lineSeparator());
        if (t != null) {
            t.printStackTrace(new PrintWriter(text));
        }
        if (!level.equals("INFO") && !level.equals("DEBUG")) {
            System.err.print(text);
        }
        synchronized (HostLog.class) {
            try {
                Files.createDirectories(logFile().getParent());
                Files.writeString(logFile(), text.toString(), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.err.println("cannot write the log: " + e);
            }
        }
    }

    @Override
    public boolean isDebugEnabled() {
        // Debug records are always off here and cannot be switched on, unlike the IDE's logger,
        // whose debug level can be enabled per category.
        return false;
    }

    @Override
    public void debug(String message, Throwable t) {
    }

    @Override
    public void info(String message, Throwable t) {
        write("INFO", message, t);
    }

    @Override
    public void warn(String message, Throwable t) {
        write("WARN", message, t);
    }

    @Override
    public void error(String message, Throwable t, String... details) {
        write("ERROR", message, t);
    }

    /**
     * The level passed is ignored in this stub, while in the IDE setLevel changes which records of
     * the category are written.
     */
    @Override
    public void setLevel(Level level) {
    }
}
