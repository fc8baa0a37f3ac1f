// Stand-in for the IDE's class com.intellij.openapi.ui.Messages.
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Message boxes: each is a DialogWrapper, so a test answers it through DialogWrapper's test hook.
 */
public class Messages {

    public static final int OK = 0;
    public static final int CANCEL = 2;

    public static Icon getInformationIcon() {
        return UIManager.getIcon("OptionPane.informationIcon");
    }

    /**
     * Asks to confirm: OK when the dialog ends with OK, else CANCEL.
     */
    public static int showOkCancelDialog(String message, String title, String okText, String cancelText, Icon icon) {
        // okText and cancelText are ignored, so the buttons read OK and Cancel, unlike the IDE,
        // which shows the given texts.
        return new DialogWrapper(false) {
            {
                init();
                setTitle(title);
            }

            @Override
            protected JComponent createCenterPanel() {
                return new JLabel(message, icon, JLabel.LEFT);
            }
        }.showAndGet() ? OK : CANCEL;
    }

    public static void showMessageDialog(String message, String title, Icon icon) {
        new DialogWrapper(false) {
            {
                init();
                setTitle(title);
            }

            @Override
            protected JComponent createCenterPanel() {
                return new JLabel(message, icon, JLabel.LEFT);
            }
        }.show();
    }

    /**
     * Edits the field's text in a larger text area; OK puts the edited text back into the field.
     */
    public static void showTextAreaDialog(JTextField field, String title, String dimensionServiceKey) {
        JTextArea area = new JTextArea(field.getText(), 10, 50);
        if (new DialogWrapper(false) {
            {
                init();
                setTitle(title);
            }

            @Override
            protected JComponent createCenterPanel() {
                return new JScrollPane(area);
            }
        }.showAndGet()) {
            field.setText(area.getText());
        }
    }
}
