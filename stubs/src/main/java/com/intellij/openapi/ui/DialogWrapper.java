// Stand-in for the IDE's class com.intellij.openapi.ui.DialogWrapper.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A modal dialog around the subclass's center panel, with OK and Cancel. OK runs doOKAction(),
 * which closes the dialog with OK_EXIT_CODE, once doValidate() finds nothing wrong (else its
 * message shows and the dialog stays); Cancel or closing the window ends with CANCEL_EXIT_CODE.
 * More buttons come from createActions(). In tests nothing waits for a person: see setTestAnswer;
 * the dialog's window is then made (where there is a display) but not shown.
 */
public abstract class DialogWrapper {

    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    private static volatile Function<JComponent, Integer> testAnswer;

    private final Project project;
    private JComponent centerPanel;
    private String title = "";
    private Dimension size;
    private Point location;
    private JDialog dialog;
    private final JLabel validation = new JLabel();
    private int exitCode = CANCEL_EXIT_CODE;
    private final Disposable disposable = Disposer.newDisposable();
    private final Action okAction = new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent e) {
            okPressed();
        }
    };
    private final Action cancelAction = new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent e) {
            close(CANCEL_EXIT_CODE);
        }
    };

    /**
     * canBeParent is ignored here; the IDE uses it to decide whether other windows may open over
     * this dialog.
     */
    protected DialogWrapper(Project project, boolean canBeParent) {
        this.project = project;
    }

    protected DialogWrapper(boolean canBeParent) {
        this(null, canBeParent);
    }

    /**
     * Disposed when the dialog closes.
     */
    public Disposable getDisposable() {
        return disposable;
    }

    /**
     * For tests, as the IDE's TestDialog: while set, show() shows nothing and ends at once as if
     * the button of that exit code had been pressed (OK_EXIT_CODE runs the OK button's check and
     * doOKAction()). Null shows dialogs again.
     */
    public static void setTestExitCode(Integer exitCode) {
        setTestAnswer(exitCode == null ? null : centerPanel -> exitCode);
    }

    /**
     * As setTestExitCode, the exit code being what the answer gives for the dialog's center
     * panel, which it may fill in first as a person would.
     */
    public static void setTestAnswer(Function<JComponent, Integer> answer) {
        testAnswer = answer;
    }

    /**
     * Makes the center panel. The actions fired in it have the dialog's project in their data
     * context, as in the IDE.
     */
    protected void init() {
        centerPanel = createCenterPanel();
        if (centerPanel != null && project != null) {
            centerPanel.putClientProperty(DataContext.class, (DataContext) dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null);
        }
    }

    protected abstract JComponent createCenterPanel();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(int width, int height) {
        size = new Dimension(width, height);
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void show() {
        exitCode = CANCEL_EXIT_CODE;
        Function<JComponent, Integer> test = testAnswer;
        if (test != null) {
            if (!GraphicsEnvironment.isHeadless()) {
                dialog = new JDialog((Frame) null, title, true);
                dialog.setSize(size != null ? size : new Dimension());
            }
            int answer = test.apply(centerPanel);
            if (answer == OK_EXIT_CODE) {
                okPressed();
            } else {
                close(answer);
            }
            return;
        }
        dialog = new JDialog((Frame) null, title, true);
        JButton ok = new JButton(getOKAction());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(validation);
        for (Action action : createActions()) {
            buttons.add(action == getOKAction() ? ok : new JButton(action));
        }
        if (centerPanel != null) {
            dialog.add(centerPanel, BorderLayout.CENTER);
        }
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.pack();
        if (size != null) {
            // As in the IDE, never smaller than what its content needs at least.
            Dimension least = dialog.getMinimumSize();
            dialog.setSize(Math.max(size.width, least.width), Math.max(size.height, least.height));
        }
        if (location != null) {
            dialog.setLocation(location);
        } else {
            dialog.setLocationRelativeTo(null);
        }
        dialog.setVisible(true);
    }

    public boolean showAndGet() {
        show();
        return exitCode == OK_EXIT_CODE;
    }

    /**
     * The OK button's action; a subclass may rename it.
     */
    protected Action getOKAction() {
        return okAction;
    }

    protected Action getCancelAction() {
        return cancelAction;
    }

    /**
     * The buttons of the dialog, OK and Cancel unless a subclass says otherwise.
     */
    protected Action[] createActions() {
        return new Action[]{getOKAction(), getCancelAction()};
    }

    /**
     * A button's action that runs doAction when pressed.
     */
    protected abstract class DialogWrapperAction extends AbstractAction {

        protected DialogWrapperAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            doAction(e);
        }

        protected abstract void doAction(ActionEvent e);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    /**
     * The dialog's window; made by show(), none in a test without a display.
     */
    public Window getWindow() {
        return dialog;
    }

    /**
     * Gives a point at 0,0 before show() or in a test without a display, unlike the IDE, whose
     * dialog always has a window.
     */
    public Point getLocation() {
        return dialog == null ? new Point() : dialog.getLocation();
    }

    protected ValidationInfo doValidate() {
        return null;
    }

    private void okPressed() {
        ValidationInfo info = doValidate();
        validation.setText(info == null ? "" : info.message);
        if (info == null) {
            doOKAction();
        }
    }

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    public void close(int exitCode) {
        this.exitCode = exitCode;
        Disposer.dispose(disposable);
        if (dialog != null) {
            dialog.dispose();
        }
    }
}
