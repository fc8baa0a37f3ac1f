package io.github.zenvavan.plugin.fastrequest.core;

import java.util.function.Consumer;

/**
 * The console object of the pre- and post-request scripts: each call writes one line, marked with
 * its level, to the Request panel's console.
 */
public class Console {

    private final Consumer<String> out;

    public Console(Consumer<String> out) {
        this.out = out;
    }

    /**
     * Writes the text as it is, with no level marker.
     */
    public void print(String text) {
        out.accept(text);
    }

    /**
     * Each level only adds its prefix, so "hi" becomes "[INFO] hi".
     */
    public void info(String text) {
        out.accept("[INFO] " + text);
    }

    public void warn(String text) {
        out.accept("[WARN] " + text);
    }

    public void success(String text) {
        out.accept("[SUCCESS] " + text);
    }

    public void error(String text) {
        out.accept("[ERROR] " + text);
    }
}
