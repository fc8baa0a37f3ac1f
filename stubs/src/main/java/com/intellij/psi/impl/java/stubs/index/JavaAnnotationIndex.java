// Stand-in for the IDE's class com.intellij.psi.impl.java.stubs.index.JavaAnnotationIndex.
package com.intellij.psi.impl.java.stubs.index;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import host.ProjectSources;

/**
 * The annotations of Java files by their short name. The IDE indexes the project and its
 * libraries; the host reads the project's Java files.
 */
public class JavaAnnotationIndex {

    private static final JavaAnnotationIndex INSTANCE = new JavaAnnotationIndex();

    public static JavaAnnotationIndex getInstance() {
        return INSTANCE;
    }

    public Collection<PsiAnnotation> getAnnotations(String shortName, Project project, GlobalSearchScope scope) {
        List<PsiAnnotation> found = new ArrayList<>();
        // Unlike the IDE, the scope is ignored.
        for (PsiFile file : ProjectSources.of(project)) {
            if (file instanceof PsiJavaFile) {
                for (PsiAnnotation annotation : PsiTreeUtil.findChildrenOfType(file, PsiAnnotation.class)) {
                    if (annotation.getNameReferenceElement() != null && shortName.equals(annotation.getNameReferenceElement().getReferenceName())) {
                        found.add(annotation);
                    }
                }
            }
        }
        return found;
    }
}
