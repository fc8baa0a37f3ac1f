/*
 * Wraps the text in a StringSelection and hands it to the IDE's CopyPasteManager.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.ide.CopyPasteManager;

import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the clipboard.
 */
public class ClipboardUtil {

    public static void copy(String text) {
        CopyPasteManager.getInstance().setContents(new StringSelection(text));
    }
}
