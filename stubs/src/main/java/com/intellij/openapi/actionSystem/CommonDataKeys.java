// Stand-in for the IDE's class com.intellij.openapi.actionSystem.CommonDataKeys.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class CommonDataKeys {

    public static final DataKey<Project> PROJECT = DataKey.create("project");
    public static final DataKey<PsiElement> PSI_ELEMENT = DataKey.create("psi.Element");
    public static final DataKey<Editor> EDITOR = DataKey.create("editor");
}
