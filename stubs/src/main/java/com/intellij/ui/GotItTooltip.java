// Stand-in for the IDE's class com.intellij.ui.GotItTooltip.
package com.intellij.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.Component;
import java.awt.Point;
import java.util.function.Function;

import javax.swing.JComponent;

/**
 * A "got it" hint next to a component or an action's button. The host shows no hints: showing
 * one only writes its text to the log.
 */
public class GotItTooltip {

    public static final Function<Component, Point> TOP_MIDDLE = c -> new Point(c.getWidth() / 2, 0);
    public static final Function<Component, Point> BOTTOM_MIDDLE = c -> new Point(c.getWidth() / 2, c.getHeight());

    private final String id;
    private final String text;

    public GotItTooltip(String id, String text, Disposable parentDisposable) {
        this.id = id;
        this.text = text;
    }

    /**
     * The hint shows at the button of the action with that presentation, at the point given for
     * the button.
     */
    public void assignTo(Presentation presentation, Function<? super Component, Point> pointProvider) {
        Logger.getInstance(GotItTooltip.class).info("got-it hint " + id + " assigned to " + presentation.getText() + ": " + text);
    }

    /**
     * The point is ignored here; the IDE shows the hint at it.
     */
    public void show(JComponent component, Function<? super Component, Point> pointProvider) {
        Logger.getInstance(GotItTooltip.class).info("got-it hint " + id + " at " + component.getClass().getName() + ": " + text);
    }
}
