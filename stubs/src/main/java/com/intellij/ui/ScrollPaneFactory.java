// Stand-in for the IDE's class com.intellij.ui.ScrollPaneFactory.
package com.intellij.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

public final class ScrollPaneFactory {

    public static JScrollPane createScrollPane(Component view) {
        return new JScrollPane(view);
    }
}
