/*
 * Hosts an IntelliJ code editor inside a text field and loads text into it. createEditor builds
 * the editor once, inside a write action, applies a fixed set of display settings and stores this
 * field's marker, action list, main tool window, preview flag and key in the editor's user data,
 * where other code can find them. Those values are read only at that moment, so setters called
 * after the editor exists don't reach it. setText blanks empty input, then either writes and
 * optionally reformats at once or, for text over 5 MiB, defers an unformatted write with
 * invokeLater. The constructors differ only in which optional state they fill in.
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
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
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

public class FastRequestTextField extends LanguageTextField {
    private Project project;
    private FileType fileType;
    private Language language;
    /**
     * Copied into the editor's user data under the preview key; stays false unless a preview
     * constructor sets it.
     */
    private boolean preview = false;
    /**
     * Boxed and unboxed in applyText, so passing null to setReformatCode makes the next immediate
     * text write throw a NullPointerException.
     */
    private  Boolean reformatCode = false;
    /**
     * Assigned inside createEditor, so it stays null, and getEditorEx returns null, until the
     * editor has been built.
     */
    protected EditorEx editor;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes, measured on the UTF-8 encoding, so a character that takes
     * three bytes counts three times toward the limit.
     */
    public static final int MAX_TEXT_BYTES = 5 * 1024 * 1024;
    /**
     * Stored in the editor's user data under the editor-key entry; empty unless a constructor that
     * takes a key is used.
     */
    private String key = "";
    private List<String> actionList;
    private String hintText = "";
    /**
     * Applied by configureEditor only if it was set before the editor was created.
     */
    private EditorHighlighter highlighter;
    /**
     * Non-null only with the Document constructor; createDocument then returns it instead of
     * making a new document.
     */
    private Document document;
    private DocumentCreator documentCreator;
    private DocGenerator mainToolWindow;

    /**
     * Both the anonymous creator and createDocument return the given document, ignoring the
     * initial value and the language. Two fields built on the same Document therefore show and
     * edit the same text.
     */
    public FastRequestTextField(Project project, Language language, FileType fileType, Document document) {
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
    public FastRequestTextField(Project project, Language language, FileType fileType) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
    }
    public FastRequestTextField(Project project, Language language, FileType fileType,List<String> actionList) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.actionList = actionList;
    }

    public FastRequestTextField(Project project, Language language, FileType fileType, boolean preview) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.preview = preview;
    }

    public FastRequestTextField(Project project, Language language, FileType fileType, boolean preview, String key) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.preview = preview;
        this.key = key;
    }

    public FastRequestTextField(Project project, Language language, FileType fileType, boolean preview, String key, String hintText) {
        super(language, project, "", false);
        this.project = project;
        this.fileType = fileType;
        this.language = language;
        this.preview = preview;
        this.key = key;
        this.hintText = hintText;
    }

    @Override
    protected Document createDocument() {
        if (this.document != null) {
            return this.document;
        }
        return super.createDocument();
    }

    @NotNull
    @Override
    protected EditorEx createEditor() {
        return SlowOperations.allowSlowOperations(() ->
                ApplicationManager.getApplication().
                        runWriteAction((Computable<EditorEx>) () -> {
                            EditorEx editor = super.createEditor();
                            configureEditor(editor);
                            // A fixed marker value of 1 under the field's own key, so an editor
                            // can be recognised as one built here.
                            editor.putUserData(Constant.KEY_FASTREQUEST, 1);
                            // getActionList never returns null, so readers of this entry get at
                            // least an empty list.
                            editor.putUserData(Constant.KEY_FASTREQUEST_ACTION_LIST, getActionList());
                            editor.putUserData(Constant.KEY_MAIN_TOOLWINDOW, getMainToolWindow());
                            editor.putUserData(Constant.KEY_FASTREQUEST_PREVIEW, preview);
                            editor.putUserData(Constant.KEY_FASTREQUEST_EDITOR_KEY, key);
                            this.editor = editor;
                            if (StringUtils.isNotBlank(hintText)) {
                                // The placeholder is created only for its effect on the editor and
                                // isn't kept.
                                new HintTextPlaceholder(editor, hintText);
                            }
                            return editor;
                        })
        );
    }

    public EditorEx getEditorEx() {
        return editor;
    }


    /**
     * Null or whitespace-only input becomes "", which clears the document.
     */
    public void setText(String text) {
        if (StringUtils.isBlank(text)) {
            text = "";
        }
        final String finalText = text;
        //超过最大字节数不执行格式化代码
        if (StrUtil.byteLength(finalText, StandardCharsets.UTF_8) > MAX_TEXT_BYTES) {
            // 大文本延迟应用
            ApplicationManager.getApplication().invokeLater(() -> applyText(finalText, false));
        } else {
            applyText(finalText, true);
        }
    }

    /**
     * The cast to DocumentImpl fails with a ClassCastException if the document is some other
     * implementation.
     */
    private void applyText(String text, boolean format) {
        Document document = getDocument();
        // 允许文本中包含\r
        ((DocumentImpl) document).setAcceptSlashR(true);
        // A write command action holds the write lock and records the change as one undoable
        // command.
        WriteCommandAction.runWriteCommandAction(project, () -> {
            document.setText(text);
            // The commit brings the PSI up to date with the new text; without it the reformat
            // would run on the old PSI tree.
            PsiDocumentManager.getInstance(project).commitDocument(document);
            if (reformatCode && format && StringUtils.isNotBlank(text)) {
                PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
                new ReformatCodeProcessor(file, false).runWithoutProgress();
            }
        });
        if (getEditor() != null) {
            CaretModel caretModel = getCaretModel();
            if (null != caretModel) {
                caretModel.moveToLogicalPosition(new LogicalPosition(0, 0));
            }
        }
        // Each text write also asks for keyboard focus.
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
        // An unset highlighter leaves the one the superclass installed.
        if (highlighter != null) {
            editor.setHighlighter(highlighter);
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
        // Turns on the error stripe and automatic wrapping at the right margin, on top of the
        // settings above.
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

    /**
     * Creates and stores the empty list on first use, so later calls return that same list object.
     */
    public List<String> getActionList() {
        if (actionList == null) {
            actionList = new ArrayList<>();
        }
        return actionList;
    }

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public void setHighlighter(EditorHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    public DocGenerator getMainToolWindow() {
        return mainToolWindow;
    }

    public void setMainToolWindow(DocGenerator mainToolWindow) {
        this.mainToolWindow = mainToolWindow;
    }

    public Boolean getReformatCode() {
        return reformatCode;
    }

    public void setReformatCode(Boolean reformatCode) {
        this.reformatCode = reformatCode;
    }
}
