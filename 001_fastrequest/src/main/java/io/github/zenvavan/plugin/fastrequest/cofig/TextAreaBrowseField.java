/*
 * A text field whose side button, shown with the expand icon, opens a text-area dialog that edits
 * the field's text, titled by the description passed in. The one-argument constructor uses
 * multiline mode. In single-line mode the inner text field's border is removed.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.NlsContexts;

import icons.PluginIcons;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextAreaBrowseField extends TextFieldWithBrowseButton {

    /**
     * Title of the text-area dialog, read by both listeners.
     */
    @NlsContexts.DialogTitle
    private final String description;

    public TextAreaBrowseField(@NlsContexts.DialogTitle String description) {
        this(true, description);
    }

    public TextAreaBrowseField(boolean isMultiline, @NlsContexts.DialogTitle String description) {
        this.description = description;

        setButtonIcon(PluginIcons.ICON_EXPAND);
        // Clicking the button opens Messages.showTextAreaDialog on the inner text field, so edits
        // made there are written back to this field; the last argument is the key under which the
        // dialog's size is kept.
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Messages.showTextAreaDialog(
                        getTextField(),
                        TextAreaBrowseField.this.description,
                        "DescriptionDialogEditor"
                );
            }
        });

        if (!isMultiline) this.getTextField().setBorder(null);
    }

    @NotNull
    @Override
    protected Icon getDefaultIcon() {
        // Same icon that the constructor sets on the button.
        return PluginIcons.ICON_EXPAND;
    }

    @Override
    public void addBrowseFolderListener(@Nullable @NlsContexts.DialogTitle String title, @Nullable @NlsContexts.Label String description, @Nullable Project project, FileChooserDescriptor fileChooserDescriptor, TextComponentAccessor<? super JTextField> accessor) {
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Messages.showTextAreaDialog(
                        getTextField(),
                        TextAreaBrowseField.this.description,
                        "DescriptionDialogEditor"
                );
            }
        });
    }
}
