/*
 * Shows an image loaded from the class path, relative to this class, in a label, with an OK button
 * as the only action.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.ui.DialogWrapper;

import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Shows one image of the plugin's resources; none where the plugin has no such image.
 */
public class ShareImageDialog extends DialogWrapper {

    private final String imagePath;

    public ShareImageDialog(String imagePath, String title) {
        super(false);
        this.imagePath = imagePath;
        // Must follow the imagePath assignment, because init builds the center panel, which reads
        // imagePath.
        init();
        setTitle(title);
    }

    @Override
    protected JComponent createCenterPanel() {
        URL image = getClass().getResource(imagePath);
        // A missing resource gives null here; an empty label still lets the dialog open.
        return image == null ? new JLabel() : new JLabel(new ImageIcon(image));
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        return new Action[]{getOKAction()};
    }
}
