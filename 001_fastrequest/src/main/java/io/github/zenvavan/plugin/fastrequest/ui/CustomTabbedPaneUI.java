/*
 * Darcula tabbed-pane look with tab padding fixed at 15 pixels left and right, and none top or
 * bottom.
 */
package io.github.zenvavan.plugin.fastrequest.ui;

import com.intellij.ide.ui.laf.darcula.ui.DarculaTabbedPaneUI;

import java.awt.Insets;

public class CustomTabbedPaneUI extends DarculaTabbedPaneUI {
    private static final Insets TAB_INSETS = new Insets(0,15,0,15);

    @Override
    protected Insets getTabInsets(int tabPlacement, int tabIndex) {
        return TAB_INSETS;
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        // Assigned after super, which loads the default insets.
        tabInsets = TAB_INSETS;
    }
}
