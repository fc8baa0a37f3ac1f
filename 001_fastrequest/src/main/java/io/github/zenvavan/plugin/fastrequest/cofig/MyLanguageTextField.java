/*
 * A language-aware text field that gives the IDE editor full settings and tags it with user data,
 * so that other code can recognize the editor and act on it. The constructors only store settings.
 * The base class builds the editor later through createEditor, which configures it and attaches
 * the marker, action list, tool window, preview flag and editor key. setText writes the text
 * inside a write command and commits it to PSI. It then reformats the text, moves the caret to the
 * start and requests focus. Text over the size threshold is set later on the event queue and is
 * not reformatted.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.util.StrUtil;

import com.intellij.codeInsight.actions.ReformatCodeProcessor;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorSettings;
import com.intellij.openapi.editor.LogicalPosition;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.ui.ErrorStripeEditorCustomization;
import com.intellij.ui.LanguageTextField;
import com.intellij.ui.WrapWhenTypingReachesRightMarginCustomization;
import com.intellij.util.SlowOperations;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 覆盖原LanguageTextField
 */
public class MyLanguageTextField extends LanguageTextField {
    private Project project;

    private FileType fileType;
    private Language language;
    private boolean preview = false;

    protected EditorEx editorEx;
    /**
     * The limit counts UTF-8 bytes, not characters: 5 * 1024 * 1024 = 5,242,880 bytes, so 3
     * million two-byte characters (6,000,000 bytes) would take the deferred path.
     */
    public static final int MAX_INLINE_BYTES = 5 * 1024 * 1024; // 5MB 阈值

    /**
     * Stored on the editor as user data. ReplaceJsonPartlyWithAiAction compares it with
     * Constant.EDITOR_KEY_JSON_PARAM_EDITOR to decide whether to show itself.
     */
    private String key = "";
    private List<String> actionList;
    private String placeholder = "";
    /**
     * Read only once, in configureEditor, so it takes effect only if set before the base class
     * creates the editor.
     */
    private EditorHighlighter highlighter;
    /**
     * Non-null only when the document-taking constructor is used; createDocument and the creator
     * passed to super then both return this same instance.
     */
    private Document document;
    private DocumentCreator documentCreator;
    private DocGenerator toolWindow;

    public MyLanguageTextField(Project project, Language language, FileType fileType, Document document) {
        // The anonymous creator ignores the value, language and project it is given and always
        // hands back the supplied document.
        super(language, project, "", new SimpleDocumentCreator() {
            @Override
            public Document createDocument(String value, @Nullable Language language, Project project) {
                return document;
            }
        }, false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.document = document;
    }

    public MyLanguageTextField(Project project, Language language, FileType fileType) {
        // Leaves document null, so createDocument falls back to the base class's own document.
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
    }

    public MyLanguageTextField(Project project, Language language, FileType fileType, List<String> actionList) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.actionList = actionList;
    }

    public MyLanguageTextField(Project project, Language language, FileType fileType, boolean preview) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.preview = preview;
    }

    public MyLanguageTextField(Project project, Language language, FileType fileType, boolean preview, String key) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.preview = preview;
        this.key = key;
    }

    public MyLanguageTextField(Project project, Language language, FileType fileType, boolean preview, String key, String placeholder) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.preview = preview;
        this.key = key;
        this.placeholder = placeholder;
    }

    /**
     * Provide a custom Document if one was supplied in the constructor.
     * Otherwise fall back to the default behavior.
     */
    @Override
    protected Document createDocument() {
        if (this.document != null) {
            return this.document;
        }
        return super.createDocument();
    }

    @Override
    protected @NotNull EditorEx createEditor() {
        // 在写操作中创建编辑器，并允许慢操作
        EditorEx editorEx = SlowOperations.allowSlowOperations((ThrowableComputable<EditorEx, RuntimeException>) () -> ApplicationManager.getApplication().runWriteAction((ThrowableComputable<EditorEx, RuntimeException>) () -> {
            // Built and configured inside a write action wrapped in allowSlowOperations. Each
            // piece of user data is attached before the editor is returned, so any code that gets
            // the editor can read it at once.
            EditorEx editor = super.createEditor();
            configureEditor(editor);
            editor.putUserData(Constant.KEY_FASTREQUEST, 1);
            // getActionList never returns null; with no list supplied, an empty list is created,
            // kept in the field and attached.
            editor.putUserData(Constant.KEY_FASTREQUEST_ACTION_LIST, getActionList());
            editor.putUserData(Constant.KEY_MAIN_TOOLWINDOW, getToolWindow());
            editor.putUserData(Constant.KEY_FASTREQUEST_PREVIEW, preview);
            editor.putUserData(Constant.KEY_FASTREQUEST_EDITOR_KEY, key);
            this.editorEx = editor;
            // With a null or whitespace-only placeholder, no placeholder is set at all.
            if (StringUtils.isNotBlank(placeholder)) {
                editor.setPlaceholder(placeholder);
            }
            return editor;
        }));
        return editorEx;
    }

    public EditorEx getEditorEx() {
        return editorEx;
    }

    public void setText(String text) {
        // Null or whitespace-only input clears the document; for example, "  \n" becomes "".
        if (StringUtils.isBlank(text)) {
            text = "";
        }
        // The lambda below needs an effectively final variable, and text may have been reassigned
        // above.
        final String textCopy = text;
        // 超过5MB的文本延后到EDT队列中设置，且不再格式化
        if (StrUtil.byteLength(text, StandardCharsets.UTF_8) > MAX_INLINE_BYTES) {
            // The field is not yet updated when setText returns on this path; the text is set when
            // the queued task runs.
            ApplicationManager.getApplication().invokeLater(() -> setTextInternal(textCopy, false));
        } else {
            setTextInternal(textCopy, true);
        }
    }

    private void setTextInternal(String text, boolean formatAfter) {
        Document doc = getDocument();
        // The cast requires the base class to supply a DocumentImpl. Accepting '\r' lets CRLF text
        // such as raw responses be set without being rejected.
        DocumentImpl document = (DocumentImpl) doc;
        document.setAcceptSlashR( true );

        WriteCommandAction.runWriteCommandAction(project, () -> {
            doc.setText(text);
            // Committing brings the PSI file in line with the new text, so the reformat below
            // works on the current content.
            PsiDocumentManager.getInstance(project).commitDocument(doc);

            // 如果需要，应用代码格式化
            if (formatAfter && StringUtils.isNotBlank(text)) {
                // The false argument reformats the whole file rather than only changed ranges;
                // blank text skips the reformat.
                new ReformatCodeProcessor(
                        PsiDocumentManager.getInstance(project).getPsiFile(doc),
                        false
                ).runWithoutProgress();
            }
        });

        // Before the editor exists there is no caret to move, so only focus is requested.
        if (this.getEditor() != null) {
            CaretModel caretModel = this.getCaretModel();
            if (caretModel != null) {
                caretModel.moveToLogicalPosition(new LogicalPosition(0, 0));
            }
        }
        requestFocus();
    }

    private void configureEditor(EditorEx editor) {

        editor.offsetToVisualPosition(100);
        editor.offsetToLogicalPosition(100);

        editor.setHorizontalScrollbarVisible(true);
        editor.setShowPlaceholderWhenFocused(true);
        editor.setVerticalScrollbarVisible(true);
        editor.setCaretEnabled(true);
        editor.setEmbeddedIntoDialogWrapper(true);

        // Replaces the language's default highlighter only when one was supplied through
        // setHighlighter.
        if (highlighter != null) {
            editor.setHighlighter(this.highlighter);
        }


        EditorSettings settings = editor.getSettings();
        settings.setLeadingWhitespaceShown(true);
        settings.setTrailingWhitespaceShown(true);
        settings.setGutterIconsShown(true);
        settings.setSmartHome(true);
        settings.setLineNumbersShown(true);
        settings.setIndentGuidesShown(true);
        settings.setUseSoftWraps(true);
        settings.setAutoCodeFoldingEnabled(true);
        settings.setFoldingOutlineShown(true);
        settings.setAllowSingleLogicalLineFolding(true);
        settings.setRightMarginShown(true);
        settings.setCaretRowShown(true);
        settings.setLineMarkerAreaShown(true);
        settings.setDndEnabled(true);
        // 启用编辑器自定义
        ErrorStripeEditorCustomization.ENABLED.customize(editor);
        WrapWhenTypingReachesRightMarginCustomization.ENABLED.customize(editor);

    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setFileType(@NotNull FileType fileType) {
        this.fileType = fileType;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public List<String> getActionList() {
        // The list is created lazily and kept, so later calls and the editor's user data share the
        // same list.
        if (this.actionList == null) {
            this.actionList = new ArrayList<>();
        }
        return actionList;
    }

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public void setHighlighter(EditorHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    public DocGenerator getToolWindow() {
        return toolWindow;
    }

    public void setToolWindow(DocGenerator toolWindow) {
        this.toolWindow = toolWindow;
    }
}
