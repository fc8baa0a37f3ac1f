// Stand-in for the IDE's class com.intellij.util.ui.StatusText.
package com.intellij.util.ui;

/**
 * The text a component shows while it has nothing else to show.
 */
public class StatusText {

    private String text = "";

    public String getText() {
        return text;
    }

    public StatusText setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }
}
