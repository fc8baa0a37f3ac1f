// Stand-in for the IDE's class com.intellij.ui.awt.RelativePoint.
package com.intellij.ui.awt;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * A point on the screen.
 */
public class RelativePoint {

    private final Point screenPoint;

    public RelativePoint(Point screenPoint) {
        this.screenPoint = screenPoint;
    }

    /**
     * A point of a component: on the screen where the component shows, else the point itself.
     */
    public RelativePoint(Component component, Point point) {
        this.screenPoint = new Point(point);
        if (component.isShowing()) {
            SwingUtilities.convertPointToScreen(screenPoint, component);
        }
    }

    public Point getScreenPoint() {
        return screenPoint;
    }
}
