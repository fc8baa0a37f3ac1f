// Stand-in for the IDE's class com.intellij.ui.awt.RelativePoint.
package com.intellij.ui.awt;

import java.awt.Point;

/**
 * A point on the screen.
 */
public class RelativePoint {

    private final Point screenPoint;

    public RelativePoint(Point screenPoint) {
        this.screenPoint = screenPoint;
    }

    public Point getScreenPoint() {
        return screenPoint;
    }
}
