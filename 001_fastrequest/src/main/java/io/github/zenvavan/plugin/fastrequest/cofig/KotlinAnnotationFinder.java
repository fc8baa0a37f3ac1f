/*
 * Kotlin lookup for the base contributor: it finds Kotlin annotation entries in the Kotlin
 * annotations index under the given name and turns each one into a light `PsiAnnotation`.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.idea.stubindex.KotlinAnnotationsIndex;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;

public class KotlinAnnotationFinder extends RequestMappingByNameContributor {
    @Override
    List<PsiAnnotation> findAnnotations(String methodName, Project project) {
        // `everythingScope` searches project and library sources. The index result is copied into
        // a list before it is streamed.
        List<KtAnnotationEntry> annotationEntries = new ArrayList<>(KotlinAnnotationsIndex.INSTANCE.get(methodName, project,
                GlobalSearchScope.everythingScope(project)));

        return annotationEntries.stream().map(LightClassUtilsKt::toLightAnnotation).collect(Collectors.toList());

    }
}
