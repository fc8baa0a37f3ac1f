// Stand-in for the IDE's interface com.intellij.codeInsight.daemon.GutterIconNavigationHandler.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

/**
 * What a click on a gutter icon does.
 */
public interface GutterIconNavigationHandler<T extends PsiElement> {

    void navigate(MouseEvent e, T element);
}
