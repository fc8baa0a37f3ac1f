/*
 * Builds small grey help-text labels and, through withLabel, stacks such a label under another
 * component with a left indent. create runs an optional callback after the constructor's styling,
 * so the callback can override any default.
 */
package io.github.zenvavan.plugin.fastrequest.ui;

import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DescriptionLabel extends JBLabel {
    public DescriptionLabel(String description) {
        // A null description leaves the label empty and not copyable.
        if (description != null) {
            setText(description);
            setCopyable(true);
        }

        //上对齐
        setVerticalAlignment(TOP);
        //不接收焦点
        setFocusable(false);
        // Same colour the IDE uses for context help.
        setForeground(UIUtil.getContextHelpForeground());

        // On macOS the font shrinks by two points, for example from 13 to 11.
        if (SystemInfo.isMac) {
            Font font = getFont();
            setFont(font.deriveFont(font.getSize2D() - 2.0f));
        }
    }

    public static DescriptionLabel create(String description, Consumer<JBLabel> consumer) {
        DescriptionLabel label = new DescriptionLabel(description);
        if (consumer != null) {
            consumer.accept(label);
        }
        return label;
    }

    public static JComponent withLabel(JComponent component, @NlsContexts.Label String description, int indent) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.NORTH);
        // With no description, the panel holds just the component.
        if (description != null) {
            panel.add(create(description, jbLabel -> {
                jbLabel.setBorder(JBUI.Borders.emptyLeft(indent));
            }), BorderLayout.CENTER);
        }
        return panel;
    }
}
