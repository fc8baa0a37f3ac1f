// Stand-in for the IDE's class com.intellij.openapi.ui.TextFieldWithBrowseButton.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field with a button beside it that picks a file into it (a Swing file chooser).
 */
public class TextFieldWithBrowseButton extends JPanel {

    private final JTextField field;
    private final JButton button = new JButton("...");

    public TextFieldWithBrowseButton(JTextField field) {
        super(new BorderLayout());
        this.field = field;
        add(field, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    public TextFieldWithBrowseButton() {
        this(new JTextField());
    }

    public JTextField getTextField() {
        return field;
    }

    public void addActionListener(ActionListener listener) {
        button.addActionListener(listener);
    }

    /**
     * Gives the button's icon, which is none until setButtonIcon, where the IDE gives its browse
     * icon.
     */
    protected Icon getDefaultIcon() {
        return button.getIcon();
    }

    public void setButtonIcon(Icon icon) {
        button.setIcon(icon);
        button.setText(null);
    }

    /**
     * Description, project and descriptor are ignored, so the Swing chooser picks files only,
     * unlike the IDE's, which picks what the descriptor allows, folders included.
     */
    public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor) {
        button.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(field.getText());
            chooser.setDialogTitle(title);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                field.setText(chooser.getSelectedFile().getPath());
            }
        });
    }

    public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor, TextComponentAccessor<? super JTextField> accessor) {
        button.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(accessor.getText(field));
            chooser.setDialogTitle(title);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                accessor.setText(field, chooser.getSelectedFile().getPath());
            }
        });
    }

    public String getText() {
        return field.getText();
    }
}
