/*
 * Single-field text input dialog. initComponents builds a panel holding one text field, and init()
 * then shows that panel as the center. doValidate blocks OK while the field is empty, showing the
 * stored message. Callers read the entered text with getText after the dialog closes.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class TextInputDialog extends DialogWrapper {
    private JPanel panel;
    private JTextField textField;
    private String title;
    private String message;

    public TextInputDialog(String title, String message) {
        super(false);
        this.title = title;
        this.message = message;
        // Must come before init(), because init() calls createCenterPanel, which returns this
        // panel. In the reverse order the center component would be null.
        initComponents();
        init();
        setTitle(title);
    }


    @Override
    protected @Nullable JComponent createCenterPanel() {
        return this.panel;
    }

    @Override
    protected ValidationInfo doValidate() {
        // An empty field fails validation, but a single space passes, since only the length is
        // checked.
        if (this.textField.getText() == null || this.textField.getText().length() <= 0) {
            return new ValidationInfo(getMessage());
        }
        return super.doValidate();
    }

    public String getText() {
        return this.textField.getText();
    }

    public JPanel getPanel() {
        return panel;
    }

    public void setPanel(JPanel panel) {
        this.panel = panel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private void initComponents() {
        this.panel = new JPanel();
        this.panel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        this.textField = new JTextField();
        this.textField.setText("");
        this.textField.setToolTipText("");
        // The preferred size is 150 pixels wide, with the height left to the layout (-1).
        this.panel.add(this.textField, new GridConstraints(0, 0, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent getCenterComponent() {
        return panel;
    }
}
