// Stand-in for the IDE's class com.intellij.openapi.ui.Splitter.
package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Two components side by side with a divider between them: a Swing split pane.
 */
public class Splitter extends JSplitPane {

    public Splitter() {
        super(HORIZONTAL_SPLIT);
        setResizeWeight(0.5);
    }

    public void setFirstComponent(JComponent component) {
        setLeftComponent(component);
    }

    public void setSecondComponent(JComponent component) {
        setRightComponent(component);
    }

    public void setDividerWidth(int width) {
        setDividerSize(width);
    }

    /**
     * The divider of a split pane can always be dragged.
     */
    public void setDragging(boolean dragging) {
    }
}
