/*
 * Shows a saved collection entry as an IDE editor tab. The constructor loads the collection detail
 * for the file's path, builds a DocGenerator panel filled with that detail and its active group's
 * parameters, and the FileEditor callbacks hand back that same panel. State, listeners and user
 * data passed in are not stored, and the editor always reports itself unmodified and valid.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FastRequestFileEditor implements FileEditor {
    private final VirtualFile file;
    private final Map<Key<?>, Object> userDataMap = new HashMap<>();
    private final Project project;

    private DocGenerator requestPanel;
    private CollectionConfiguration.CollectionDetail detail;

    public FastRequestFileEditor(Project project, @NotNull VirtualFile file) {
        this.file = file;
        this.project = project;

        // The loaded detail is used on the next lines without a check, so the path must resolve to
        // a detail whose active group has an entry in its API parameter groups.
        CollectionConfiguration.CollectionDetail detail = CollectionDetailLoader.loadCollectionDetail(file.getPath());
        this.detail = detail;
        DocGenerator requestPanel = new DocGenerator(project, true, true);
        requestPanel.setDetail(detail,detail.getApiParamGroup().get(detail.getActiveGroup()));
        this.requestPanel = requestPanel;
        // Ties the panel's lifetime to this editor, so disposing the editor also disposes the
        // panel.
        Disposer.register(this, requestPanel);
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return requestPanel;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return requestPanel;
    }

    @Nls(capitalization = Nls.Capitalization.Title)
    @NotNull
    @Override
    public String getName() {
        // The tab title is the origin URL of the detail's parameter group, or an empty string when
        // no detail is held.
        return this.detail != null ? this.detail.getParamGroup().getOriginUrl() : "";
    }

    @Override
    public void setState(@NotNull FileEditorState state) {

    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Override
    public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {

    }

    @Nullable
    @Override
    public FileEditorLocation getCurrentLocation() {
        return null;
    }

    @Override
    public void dispose() {
    }

    @Nullable
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {

    }

    public VirtualFile getFile() {
        return file;
    }

}
