// Stand-in for the IDE's class com.intellij.openapi.ide.CopyPasteManager.
package com.intellij.openapi.ide;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * The IDE's clipboard: it keeps the last contents and hands them on to the system clipboard where
 * there is a display.
 */
public class CopyPasteManager {

    private static final CopyPasteManager INSTANCE = new CopyPasteManager();

    private Transferable contents;

    public static CopyPasteManager getInstance() {
        return INSTANCE;
    }

    public void setContents(Transferable content) {
        contents = content;
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(content, null);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getContents(DataFlavor flavor) {
        // Reads only what setContents stored here, never the system clipboard, unlike the IDE's
        // manager.
        try {
            return contents == null ? null : (T) contents.getTransferData(flavor);
        } catch (Exception e) {
            return null;
        }
    }
}
