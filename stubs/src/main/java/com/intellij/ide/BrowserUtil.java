// Stand-in for the IDE's class com.intellij.ide.BrowserUtil.
package com.intellij.ide;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a link in the system browser; where there is none, the log says so.
 */
public final class BrowserUtil {

    public static void browse(String url) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(url));
                return;
            }
            Logger.getInstance(BrowserUtil.class).warn("No browser on this host to open " + url);
        } catch (Exception e) {
            Logger.getInstance(BrowserUtil.class).warn("Cannot open " + url, e);
        }
    }
}
