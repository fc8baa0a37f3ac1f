// Stand-in for the IDE's interface com.intellij.openapi.editor.Editor.
package com.intellij.openapi.editor;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

import host.Completion;

/**
 * A text editor showing a document: a text area kept equal to the document both ways, whose caret
 * and selection are the editor's caret and selection. It holds user data, as the IDE's editors do.
 */
public class Editor extends UserDataHolderBase {

    private final Document document;
    private final JTextArea content = new JTextArea();
    private final SelectionModel selectionModel = new SelectionModel(content);
    private final CaretModel caretModel;
    /**
     * The IDE's editor draws its document itself, but this one shows a copy in a Swing text area,
     * so an edit on either side is copied to the other; this flag keeps a copied change from being
     * copied back.
     */
    private boolean syncing;
    private Project project;

    public Editor(Document document) {
        this.document = document;
        this.caretModel = new CaretModel(document, content);
        content.setText(document.getText());
        // A character typed in an editor of a project goes to the typed handlers before it is in (a
        // Ctrl shortcut types none).
        // Ctrl+Space: the IDE's basic completion.
        content.getInputMap().put(KeyStroke.getKeyStroke("ctrl SPACE"), "CodeCompletion");
        content.getActionMap().put("CodeCompletion", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (project != null) {
                    Completion.complete(Editor.this);
                }
            }
        });
        // Ctrl+Q: the IDE's quick documentation, the action registered as QuickJavaDoc.
        content.getInputMap().put(KeyStroke.getKeyStroke("ctrl Q"), "QuickJavaDoc");
        content.getActionMap().put("QuickJavaDoc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                AnAction quickDoc = ActionManager.getInstance().getAction("QuickJavaDoc");
                if (project != null && quickDoc != null) {
                    quickDoc.actionPerformed(AnActionEvent.createFromDataContext("EditorPopup", new Presentation(),
                            dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.EDITOR.is(dataId) ? Editor.this : null));
                }
            }
        });
        content.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (project != null && !Character.isISOControl(e.getKeyChar()) && !e.isControlDown()) {
                    e.consume();
                    Completion.typed(Editor.this, e.getKeyChar());
                }
            }
        });
        document.addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(DocumentEvent event) {
                sync(() -> {
                    javax.swing.text.Document text = content.getDocument();
                    text.remove(event.getOffset(), event.getOldLength());
                    text.insertString(event.getOffset(), event.getNewFragment().toString(), null);
                });
            }
        });
        content.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                sync(() -> {
                    String inserted = e.getDocument().getText(e.getOffset(), e.getLength());
                    WriteCommandAction.runWriteCommandAction(null, () -> document.insertString(e.getOffset(), inserted));
                });
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                sync(() -> WriteCommandAction.runWriteCommandAction(null, () -> document.deleteString(e.getOffset(), e.getOffset() + e.getLength())));
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
            }
        });
    }

    private interface Change {
        void run() throws BadLocationException;
    }

    /**
     * Passes a change of one side to the other, unless it came from the other.
     */
    private void sync(Change change) {
        if (syncing) {
            return;
        }
        syncing = true;
        try {
            change.run();
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        } finally {
            syncing = false;
        }
    }

    public Project getProject() {
        return project;
    }

    /**
     * The IDE's Editor has no setter, its project being fixed when the editor is made; here it
     * starts null, and Ctrl+Space, Ctrl+Q and typed characters go to the host only once it is set.
     */
    public void setProject(Project project) {
        this.project = project;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Always a JTextArea here, which EditorEx casts it to, unlike the IDE's own editor component.
     */
    public JComponent getContentComponent() {
        return content;
    }

    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    public CaretModel getCaretModel() {
        return caretModel;
    }
}
