// Stand-in for the IDE's class com.intellij.openapi.ui.Messages.
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Message boxes: each is a DialogWrapper, so a test answers it through DialogWrapper's test hook.
 */
public class Messages {

    public static Icon getInformationIcon() {
        return UIManager.getIcon("OptionPane.informationIcon");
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
}
