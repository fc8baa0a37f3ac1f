// Stand-in for the IDE's class com.intellij.openapi.fileChooser.FileChooserFactory.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Makes file dialogs. A save dialog is a DialogWrapper around a Swing file chooser, so a test
 * answers it through DialogWrapper's test hook (choosing or typing the file in the chooser); its
 * OK saves to the file whose name is typed, as the chooser's Save button does.
 */
public class FileChooserFactory {

    private static final FileChooserFactory INSTANCE = new FileChooserFactory();

    public static FileChooserFactory getInstance() {
        return INSTANCE;
    }

    public FileSaverDialog createSaveFileDialog(FileSaverDescriptor descriptor, Project project) {
        return filename -> {
            JFileChooser chooser = new JFileChooser(project == null ? null : project.getBasePath());
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.setControlButtonsAreShown(false);
            if (filename != null && !filename.isEmpty()) {
                chooser.setSelectedFile(new File(filename));
            }
            boolean ok = new DialogWrapper(project, true) {
                {
                    init();
                    setTitle(descriptor.getTitle());
                    chooser.addActionListener(e -> {
                        if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
                            super.doOKAction();
                        }
                    });
                }

                @Override
                protected JComponent createCenterPanel() {
                    return chooser;
                }

                /**
                 * As the chooser's own Save button: a typed name becomes the selected file (a
                 * folder's name opens the folder instead).
                 */
                @Override
                protected void doOKAction() {
                    JButton save = chooser.getUI().getDefaultButton(chooser);
                    if (save != null) {
                        save.doClick(0);
                    } else {
                        chooser.approveSelection();
                    }
                }
            }.showAndGet();
            return ok && chooser.getSelectedFile() != null ? new VirtualFileWrapper(chooser.getSelectedFile()) : null;
        };
    }
}
