// Stand-in for the IDE's class com.intellij.util.ui.UI.
package com.intellij.util.ui;

import com.intellij.openapi.ui.panel.ComponentPanelBuilder;
import com.intellij.openapi.ui.panel.PanelGridBuilder;

import javax.swing.JComponent;

public final class UI {

    /**
     * Builders of settings-style panels: one component with its label and comment, and a grid of them.
     */
    public static final class PanelFactory {

        public static ComponentPanelBuilder panel(JComponent component) {
            return new ComponentPanelBuilder(component);
        }

        public static PanelGridBuilder grid() {
            return new PanelGridBuilder();
        }
    }
}
