// Stand-in for the IDE's class com.intellij.codeInsight.daemon.LineMarkerInfo.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import java.util.function.Supplier;

import javax.swing.Icon;

/**
 * A gutter icon: the element it stands at, its icon, its tooltip and what a click does.
 */
public class LineMarkerInfo<T extends PsiElement> {

    private final T element;
    private final Icon icon;
    private final Function<? super T, String> tooltipProvider;
    private final GutterIconNavigationHandler<T> navigationHandler;

    /**
     * The range, alignment and accessible name are dropped here, whereas the IDE keeps them on the
     * marker.
     */
    public LineMarkerInfo(T element, TextRange range, Icon icon, Function<? super T, String> tooltipProvider,
                          GutterIconNavigationHandler<T> navHandler, GutterIconRenderer.Alignment alignment,
                          Supplier<String> accessibleNameProvider) {
        this.element = element;
        this.icon = icon;
        this.tooltipProvider = tooltipProvider;
        this.navigationHandler = navHandler;
    }

    public T getElement() {
        return element;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getLineMarkerTooltip() {
        return tooltipProvider == null ? null : tooltipProvider.fun(element);
    }

    public GutterIconNavigationHandler<T> getNavigationHandler() {
        return navigationHandler;
    }

    /**
     * This gives a bare renderer with no icon or tooltip, unlike the IDE, whose renderer carries
     * both.
     */
    public GutterIconRenderer createGutterRenderer() {
        return new GutterIconRenderer();
    }
}
