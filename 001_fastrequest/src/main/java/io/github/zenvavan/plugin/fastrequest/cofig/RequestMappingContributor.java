package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.impl.java.stubs.index.JavaAnnotationIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the Java annotations indexed under the given name, in the project and its libraries.
 */
public class RequestMappingContributor extends RequestMappingByNameContributor {
    @Override
    List<PsiAnnotation> findAnnotations(String annotationName, Project project) {
        // everythingScope covers libraries as well as project sources. The results are copied into
        // a new list that callers may change.
        return new ArrayList<>(JavaAnnotationIndex.getInstance().getAnnotations(annotationName, project, GlobalSearchScope.everythingScope(project)));
    }
}
