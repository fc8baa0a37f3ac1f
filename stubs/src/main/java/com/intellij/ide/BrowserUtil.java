// Stand-in for the IDE's class com.intellij.ide.BrowserUtil.
package com.intellij.ide;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the link it is asked to open and prints it, instead of launching a browser.
 */
public final class BrowserUtil {

    private static final List<String> OPENED = new ArrayList<>();

    public static void browse(String url) {
        synchronized (OPENED) {
            OPENED.add(url);
        }
        System.out.println("Browse " + url);
    }

    /**
     * The links opened so far, oldest first.
     */
    public static List<String> getOpened() {
        synchronized (OPENED) {
            return new ArrayList<>(OPENED);
        }
    }
}
