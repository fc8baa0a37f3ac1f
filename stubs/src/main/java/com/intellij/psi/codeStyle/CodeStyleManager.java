// Copy of the IDE's class com.intellij.psi.codeStyle.CodeStyleManager: the core's has no implementation.
package com.intellij.psi.codeStyle;

import com.intellij.json.JsonLanguage;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * Reformats by the code style. The host holds the JSON plugin's formatter only: each member and
 * element on a line of its own, indented by four spaces, a space after each colon; the text of
 * other languages stays as it is.
 */
public class CodeStyleManager {

    private static final CodeStyleManager INSTANCE = new CodeStyleManager();

    public static CodeStyleManager getInstance(Project project) {
        return INSTANCE;
    }

    public PsiElement reformat(PsiElement element) {
        PsiFile file = element.getContainingFile();
        // The document of its file: the core does not commit the documents of in-memory files.
        Document document = FileDocumentManager.getInstance().getDocument(file.getViewProvider().getVirtualFile());
        if (document != null && file.getLanguage() == JsonLanguage.INSTANCE) {
            // Unlike the IDE, the whole file is reformatted.
            document.setText(json(document.getText()));
        }
        return element;
    }

    private static String json(String text) {
        StringBuilder out = new StringBuilder();
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                int end = i + 1;
                while (end < text.length() && text.charAt(end) != '"') {
                    end += text.charAt(end) == '\\' ? 2 : 1;
                }
                out.append(text, i, Math.min(end + 1, text.length()));
                i = end;
            } else if (c == '{' || c == '[') {
                out.append(c).append('\n').append("    ".repeat(++depth));
            } else if (c == '}' || c == ']') {
                // An empty "{}" becomes "{\n}" here; the IDE keeps "{}".
                out.setLength(out.toString().stripTrailing().length());
                out.append('\n').append("    ".repeat(Math.max(--depth, 0))).append(c);
            } else if (c == ',') {
                out.append(",\n").append("    ".repeat(depth));
            } else if (c == ':') {
                out.append(": ");
            } else if (!Character.isWhitespace(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
