// Stand-in for the IDE's interface com.intellij.openapi.editor.EditorSettings.
package com.intellij.openapi.editor;

import javax.swing.JTextArea;

/**
 * How an editor looks and behaves. The host's editors are plain text areas: they show no gutter,
 * margin, folding or guides, so these settings change nothing, except soft wraps: the area's line
 * wrap.
 */
public class EditorSettings {

    private final JTextArea area;

    public EditorSettings(JTextArea area) {
        this.area = area;
    }

    public boolean isUseSoftWraps() {
        return area.getLineWrap();
    }


    public void setLeadingWhitespaceShown(boolean value) {
    }

    public void setTrailingWhitespaceShown(boolean value) {
    }

    public void setGutterIconsShown(boolean value) {
    }

    public void setSmartHome(boolean value) {
    }

    public void setLineNumbersShown(boolean value) {
    }

    public void setIndentGuidesShown(boolean value) {
    }

    public void setUseSoftWraps(boolean value) {
        area.setLineWrap(value);
    }

    public void setAutoCodeFoldingEnabled(boolean value) {
    }

    public void setFoldingOutlineShown(boolean value) {
    }

    public void setAllowSingleLogicalLineFolding(boolean value) {
    }

    public void setRightMarginShown(boolean value) {
    }

    public void setCaretRowShown(boolean value) {
    }

    public void setLineMarkerAreaShown(boolean value) {
    }

    public void setDndEnabled(boolean value) {
    }
}
