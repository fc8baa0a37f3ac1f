// Stand-in for the IDE's class com.intellij.codeInsight.documentation.actions.ShowQuickDocInfoAction.
package com.intellij.codeInsight.documentation.actions;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Quick documentation (the IDE's action QuickJavaDoc): the element at the editor's caret, its
 * documentation from the providers registered for its language. This host prints and keeps the
 * documentation it shows instead of a popup.
 */
public class ShowQuickDocInfoAction extends AnAction {

    private static final List<String> SHOWN = new ArrayList<>();
    private final Map<String, List<DocumentationProvider>> providers;

    public ShowQuickDocInfoAction(Map<String, List<DocumentationProvider>> providers) {
        super("Quick Documentation", null, null);
        this.providers = providers;
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (project == null || editor == null) {
            return;
        }
        PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
        // The core does not commit the documents of in-memory files: the element comes from a file of
        // the document's text.
        if (file != null && !file.getText().equals(editor.getDocument().getText())) {
            file = PsiFileFactory.getInstance(project).createFileFromText(file.getName(), file.getLanguage(), editor.getDocument().getText());
        }
        PsiElement element = file == null ? null : file.findElementAt(editor.getCaretModel().getOffset());
        if (element == null) {
            return;
        }
        for (DocumentationProvider provider : providers.getOrDefault(element.getLanguage().getID(), List.of())) {
            String doc = provider.generateDoc(element, element);
            if (doc != null) {
                synchronized (SHOWN) {
                    SHOWN.add(doc);
                }
                System.out.println("Quick documentation: " + doc);
                return;
            }
        }
    }

    public static List<String> getShown() {
        synchronized (SHOWN) {
            return new ArrayList<>(SHOWN);
        }
    }
}
