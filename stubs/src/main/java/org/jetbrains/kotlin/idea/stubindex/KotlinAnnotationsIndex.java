// Stand-in for the Kotlin plugin's class org.jetbrains.kotlin.idea.stubindex.KotlinAnnotationsIndex.
package org.jetbrains.kotlin.idea.stubindex;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import host.ProjectSources;
import org.jetbrains.kotlin.psi.KtAnnotationEntry;
import org.jetbrains.kotlin.psi.KtFile;

/**
 * The annotation entries of Kotlin files by their short name. The IDE indexes the project and its
 * libraries; the host reads the project's Kotlin files.
 */
public final class KotlinAnnotationsIndex {

    public static final KotlinAnnotationsIndex INSTANCE = new KotlinAnnotationsIndex();

    /**
     * The scope is ignored, unlike in the Kotlin plugin's index: every project Kotlin file is
     * searched.
     */
    public Collection<KtAnnotationEntry> get(String shortName, Project project, GlobalSearchScope scope) {
        List<KtAnnotationEntry> found = new ArrayList<>();
        for (PsiFile file : ProjectSources.of(project)) {
            if (file instanceof KtFile) {
                for (KtAnnotationEntry entry : PsiTreeUtil.findChildrenOfType(file, KtAnnotationEntry.class)) {
                    if (entry.getShortName() != null && shortName.equals(entry.getShortName().asString())) {
                        found.add(entry);
                    }
                }
            }
        }
        return found;
    }
}
