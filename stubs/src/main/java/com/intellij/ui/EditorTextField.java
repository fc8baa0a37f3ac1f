// Stand-in for the IDE's class com.intellij.ui.EditorTextField.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.markup.InspectionWidgetActionProvider;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A component showing an editor of its document. The document is made when first asked for, the
 * editor when the field is first shown or its editor is first asked for (the IDE makes it only
 * when shown), with a toolbar above its text of the actions that the inspection widget providers
 * give it. The editor is in the data context of the actions fired in the field.
 */
public class EditorTextField extends JPanel implements DataContext {

    private Document document;
    private EditorEx editor;

    public EditorTextField() {
        super(new BorderLayout());
    }

    protected Document createDocument() {
        return new DocumentImpl("");
    }

    public Document getDocument() {
        if (document == null) {
            document = createDocument();
        }
        return document;
    }

    protected EditorEx createEditor() {
        return new EditorEx(getDocument());
    }

    public Editor getEditor() {
        if (editor == null) {
            editor = createEditor();
            add(new JScrollPane(editor.getContentComponent()), BorderLayout.CENTER);
            DefaultActionGroup widget = new DefaultActionGroup();
            for (InspectionWidgetActionProvider provider : InspectionWidgetActionProvider.EP_NAME.getExtensionList()) {
                AnAction action = provider.createAction(editor);
                if (action != null) {
                    widget.add(action);
                }
            }
            ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("EditorInspectionsToolbar", widget, true);
            toolbar.setTargetComponent(this);
            add(toolbar.getComponent(), BorderLayout.NORTH);
            revalidate();
        }
        return editor;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        getEditor();
    }

    public void setPlaceholder(CharSequence text) {
        ((EditorEx) getEditor()).setPlaceholder(text);
    }

    public CaretModel getCaretModel() {
        return getEditor().getCaretModel();
    }

    public String getText() {
        return getDocument().getText();
    }

    public void setText(String text) {
        WriteCommandAction.runWriteCommandAction(null, () -> getDocument().setText(text == null ? "" : text));
    }

    @Override
    public Object getData(String dataId) {
        return CommonDataKeys.EDITOR.getData(id -> id.equals(dataId) ? editor : null);
    }
}
