// Stand-in for the IDE's class com.intellij.openapi.fileEditor.impl.HTMLEditorProvider.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.project.Project;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Opens a read-only page of HTML; this host shows it in a window of its own.
 */
public final class HTMLEditorProvider {

    public static void openEditor(Project project, String title, String html) {
        JEditorPane pane = new JEditorPane("text/html", html);
        pane.setEditable(false);
        JFrame frame = new JFrame(title);
        frame.add(new JScrollPane(pane));
        frame.setSize(800, 600);
        frame.setVisible(true);
    }
}
