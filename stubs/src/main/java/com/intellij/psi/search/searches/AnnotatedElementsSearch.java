// Stand-in for the IDE's class com.intellij.psi.search.searches.AnnotatedElementsSearch.
package com.intellij.psi.search.searches;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

import host.ProjectSources;
import org.jetbrains.kotlin.psi.KtClassOrObject;
import org.jetbrains.kotlin.psi.KtFile;

/**
 * Finds the classes that carry an annotation. The IDE asks its indexes; the host reads the Java and
 * Kotlin files under the project folder.
 */
public class AnnotatedElementsSearch {

    public static Query<PsiClass> searchPsiClasses(PsiClass annotationClass, SearchScope scope) {
        Project project = annotationClass.getProject();
        List<PsiClass> found = new ArrayList<>();
        // Unlike the IDE, the scope is ignored and nested classes are never found.
        for (PsiClass psiClass : projectClasses(project)) {
            if (psiClass.hasAnnotation(annotationClass.getQualifiedName())) {
                found.add(psiClass);
            }
        }
        return new CollectionQuery<>(found);
    }

    private static List<PsiClass> projectClasses(Project project) {
        List<PsiClass> classes = new ArrayList<>();
        for (PsiFile file : ProjectSources.of(project)) {
            if (file instanceof PsiJavaFile) {
                classes.addAll(List.of(((PsiJavaFile) file).getClasses()));
            } else if (file instanceof KtFile) {
                // Kotlin classes are asked for by name, which gives the light classes of the analysed
                // files.
                for (Object declaration : ((KtFile) file).getDeclarations()) {
                    if (declaration instanceof KtClassOrObject && ((KtClassOrObject) declaration).getFqName() != null) {
                        PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(
                                ((KtClassOrObject) declaration).getFqName().asString(), GlobalSearchScope.allScope(project));
                        if (psiClass != null) {
                            classes.add(psiClass);
                        }
                    }
                }
            }
        }
        return classes;
    }
}
