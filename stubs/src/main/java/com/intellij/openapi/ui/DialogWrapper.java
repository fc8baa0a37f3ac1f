// Stand-in for the IDE's class com.intellij.openapi.ui.DialogWrapper.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A modal dialog around the subclass's center panel, with OK and Cancel. OK runs doOKAction(),
 * which closes the dialog with OK_EXIT_CODE; Cancel or closing the window ends with
 * CANCEL_EXIT_CODE. In tests nothing waits for a person: see setTestExitCode.
 */
public abstract class DialogWrapper {

    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    private static volatile Integer testExitCode;

    private JComponent centerPanel;
    private String title = "";
    private Dimension size;
    private JDialog dialog;
    private int exitCode = CANCEL_EXIT_CODE;

    protected DialogWrapper(Project project, boolean canBeParent) {
    }

    /**
     * For tests, as the IDE's TestDialog: while set, show() shows nothing and ends at once as if
     * the button of that exit code had been pressed (OK_EXIT_CODE runs doOKAction()). Null shows
     * dialogs again.
     */
    public static void setTestExitCode(Integer exitCode) {
        testExitCode = exitCode;
    }

    protected void init() {
        centerPanel = createCenterPanel();
    }

    protected abstract JComponent createCenterPanel();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(int width, int height) {
        size = new Dimension(width, height);
    }

    public void show() {
        exitCode = CANCEL_EXIT_CODE;
        Integer answer = testExitCode;
        if (answer != null) {
            if (answer == OK_EXIT_CODE) {
                doOKAction();
            } else {
                close(answer);
            }
            return;
        }
        dialog = new JDialog((Frame) null, title, true);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> doOKAction());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> close(CANCEL_EXIT_CODE));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        if (centerPanel != null) {
            dialog.add(centerPanel, BorderLayout.CENTER);
        }
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        if (size != null) {
            dialog.setSize(size);
        } else {
            dialog.pack();
        }
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    public boolean showAndGet() {
        show();
        return exitCode == OK_EXIT_CODE;
    }

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    public void close(int exitCode) {
        this.exitCode = exitCode;
        if (dialog != null) {
            dialog.dispose();
        }
    }
}
