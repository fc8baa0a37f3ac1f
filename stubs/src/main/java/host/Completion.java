// Part of the host: the IDE's typing and completion in the stand-in editors.
package host;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A typed character goes to the typedHandler extensions; a completion (opened by them or by the
 * basic completion action) asks the completion.contributor extensions of the file's language (and
 * of "any") at the caret, as the IDE does: in a copy of the file with the dummy identifier at the
 * caret (the Groovy plugin's, decapitalized). The host keeps the last lookup's items instead of
 * showing them.
 */
public final class Completion {

    private static final String DUMMY_IDENTIFIER = "intellijIdeaRulezzz ";
    private static final Map<String, List<CompletionContributor>> CONTRIBUTORS = new ConcurrentHashMap<>();
    private static volatile List<LookupElement> lookup = List.of();

    private Completion() {
    }

    /**
     * A contributor of the language ("any": all), until the project closes.
     */
    static void register(String language, CompletionContributor contributor, Disposable project) {
        List<CompletionContributor> contributors = CONTRIBUTORS.computeIfAbsent(language, l -> new CopyOnWriteArrayList<>());
        contributors.add(contributor);
        Disposer.register(project, () -> contributors.remove(contributor));
    }

    /**
     * A character typed at the caret: the typed handlers are asked first, then it is inserted.
     */
    public static void typed(Editor editor, char typed) {
        PsiFile file = file(editor, editor.getDocument().getText());
        // Only checkAutoPopup is asked here; the IDE's typing also calls each handler's
        // beforeCharTyped and charTyped.
        for (TypedHandlerDelegate handler : TypedHandlerDelegate.EP_NAME.getExtensionList()) {
            if (handler.checkAutoPopup(typed, editor.getProject(), editor, file) == TypedHandlerDelegate.Result.STOP) {
                break;
            }
        }
        // It takes the place of the selection, if any.
        int offset = editor.getSelectionModel().getSelectionStart();
        int end = editor.getSelectionModel().getSelectionEnd();
        WriteCommandAction.runWriteCommandAction(editor.getProject(), () -> editor.getDocument().replaceString(offset, end, String.valueOf(typed)));
        editor.getCaretModel().moveToOffset(offset + 1);
    }

    public static void complete(Editor editor) {
        String text = editor.getDocument().getText();
        int offset = editor.getCaretModel().getOffset();
        PsiFile original = file(editor, text);
        PsiElement position = file(editor, text.substring(0, offset) + DUMMY_IDENTIFIER + text.substring(offset)).findElementAt(offset);
        CompletionParameters parameters = new CompletionParameters(position, original.findElementAt(position.getTextRange().getStartOffset()), editor);
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        List<LookupElement> items = new ArrayList<>();
        CompletionResultSet result = new CompletionResultSet(text.substring(start, offset), true, items);
        for (String language : List.of(original.getLanguage().getID(), "any")) {
            for (CompletionContributor contributor : CONTRIBUTORS.getOrDefault(language, List.of())) {
                contributor.fillCompletionVariants(parameters, result);
            }
        }
        lookup = items;
        System.out.println("Completion: " + items.stream().map(LookupElement::getLookupString).toList());
    }

    /**
     * The IDE's basic completion action (CodeCompletion, Ctrl+Space) in the editor of its context.
     */
    static AnAction action() {
        return new AnAction("Basic Completion", null, null) {
            @Override
            public void actionPerformed(AnActionEvent e) {
                complete(e.getData(CommonDataKeys.EDITOR));
            }
        };
    }

    /**
     * The items of the last completion.
     */
    public static List<LookupElement> getLookup() {
        return lookup;
    }

    /**
     * The editor's file with the text (the core does not commit the documents of in-memory files).
     */
    private static PsiFile file(Editor editor, String text) {
        PsiFile file = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
        return PsiFileFactory.getInstance(editor.getProject()).createFileFromText(file.getName(), file.getLanguage(), text);
    }
}
