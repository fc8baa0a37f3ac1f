// Stand-in for the IDE's interface com.intellij.openapi.fileEditor.FileEditor.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * An editor tab's view of a file.
 */
public interface FileEditor extends UserDataHolder, Disposable {

    JComponent getComponent();

    JComponent getPreferredFocusedComponent();

    String getName();

    void setState(FileEditorState state);

    boolean isModified();

    boolean isValid();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    FileEditorLocation getCurrentLocation();
}
