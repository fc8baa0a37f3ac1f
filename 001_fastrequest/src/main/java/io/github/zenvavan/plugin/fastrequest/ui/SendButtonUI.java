/*
 * Draws a fixed-size send button with a square left edge and a rounded right edge, and centers the
 * button text over it in white.
 */
package io.github.zenvavan.plugin.fastrequest.ui;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.ui.JBColor;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

public class SendButtonUI extends BasicButtonUI {
    int buttonHeight = 30;
    int buttonWidth = 80;
    private int notchWidth = 10;
    private int notchHeight = 10;

    /**
     * The height grows to 34 only when the plugin with this ID is installed and enabled. Otherwise
     * it stays 30.
     */
    public SendButtonUI() {
        final IdeaPluginDescriptor materialTheme = PluginManagerCore.getPlugin(PluginId.getId("com.chrisrm.idea.MaterialThemeUI"));
        if (materialTheme != null && materialTheme.isEnabled()) {
            this.buttonHeight = 34;
        }
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        JButton b = (JButton) c;
        // Drawing happens on a copy of the Graphics, and the copy is disposed at the end, so the
        // antialiasing hint and color don't carry over to other painting.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        final ButtonModel model = b.getModel();
        if (model.isRollover()) {
            g2.setColor(new JBColor(0xB4DC8, 0x53CA9));
        } else {
            g2.setColor(new JBColor(0xD70EA, 0xD70EA));
        }

        // The plain rectangle stops at 75 px and the rounded rectangle covers 69 to 80 px. This
        // overlap leaves only the right corners rounded.
        g2.fillRect(0, 0, this.buttonWidth - this.notchWidth / 2, this.buttonHeight);
        g2.fillRoundRect(this.buttonWidth - this.notchWidth - 1, 0,
                this.notchWidth + 1, this.buttonHeight, this.notchWidth, this.notchHeight);

        g2.setColor(Color.WHITE);
        FontMetrics fm = g2.getFontMetrics();

        String label = b.getText();
        // The text is centered on the component's actual size, not on the fixed buttonWidth and
        // buttonHeight used for the background.
        g2.drawString(label, (b.getWidth() - fm.stringWidth(label)) / 2,
                (b.getHeight() - fm.getHeight()) / 2 + fm.getAscent());

        g2.dispose();
    }
}
