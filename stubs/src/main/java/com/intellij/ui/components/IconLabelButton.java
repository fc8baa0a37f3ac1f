// Stand-in for the IDE's class com.intellij.ui.components.IconLabelButton.
package com.intellij.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An icon that runs its handler when clicked.
 */
public class IconLabelButton extends JLabel {

    public IconLabelButton(Icon icon, Function1<? super JComponent, Unit> clickHandler) {
        super(icon);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                clickHandler.invoke(IconLabelButton.this);
            }
        });
    }
}
