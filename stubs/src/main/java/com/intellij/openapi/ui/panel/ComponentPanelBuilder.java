// Stand-in for the IDE's class com.intellij.openapi.ui.panel.ComponentPanelBuilder.
package com.intellij.openapi.ui.panel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One component in a panel of its own, with its label before it (or above it) and its comment
 * under it (or after it), in the IDE's smaller font and wrapped as the IDE wraps a long comment.
 */
public class ComponentPanelBuilder implements PanelBuilder {

    private static final int MAX_COMMENT_WIDTH = 70;

    private final JComponent component;
    private String label;
    private boolean labelOnTop;
    private String comment;
    private boolean commentRight;
    private Icon commentIcon;

    public ComponentPanelBuilder(JComponent component) {
        this.component = component;
    }

    public ComponentPanelBuilder withLabel(String label) {
        this.label = label;
        return this;
    }

    public ComponentPanelBuilder moveLabelOnTop() {
        labelOnTop = true;
        return this;
    }

    public ComponentPanelBuilder withComment(String comment) {
        return withComment(comment, true);
    }

    public ComponentPanelBuilder withComment(String comment, boolean markdown) {
        this.comment = comment;
        return this;
    }

    public ComponentPanelBuilder withCommentIcon(Icon icon) {
        commentIcon = icon;
        return this;
    }

    public ComponentPanelBuilder moveCommentRight() {
        commentRight = true;
        return this;
    }

    /**
     * The component takes the panel's free height in any case.
     */
    public ComponentPanelBuilder resizeY(boolean resize) {
        return this;
    }

    @Override
    public JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component, BorderLayout.CENTER);
        if (label != null) {
            panel.add(new JLabel(label), labelOnTop ? BorderLayout.NORTH : BorderLayout.WEST);
        }
        if (comment != null || commentIcon != null) {
            JLabel commentLabel = new JLabel(null, commentIcon, JLabel.LEADING);
            if (comment != null) {
                // As the IDE's: a plain font two points smaller, and a comment longer than seventy
                // characters wraps at that width.
                commentLabel.setFont(commentLabel.getFont().deriveFont(Font.PLAIN, commentLabel.getFont().getSize2D() - 2));
                int width = commentLabel.getFontMetrics(commentLabel.getFont()).stringWidth(comment.substring(0, Math.min(comment.length(), MAX_COMMENT_WIDTH)));
                commentLabel.setText("<html>" + (comment.length() > MAX_COMMENT_WIDTH ? "<body style='width: " + width + "px'>" + comment + "</body>" : comment) + "</html>");
            }
            panel.add(commentLabel, commentRight ? BorderLayout.EAST : BorderLayout.SOUTH);
        }
        return panel;
    }
}
