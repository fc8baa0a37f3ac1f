/*
 * Feeds the IDE's search-by-name with HTTP endpoints. getNames takes each supported annotation,
 * asks the subclass for its occurrences and keeps those placed on methods. It turns each one into
 * a FastRequestItem through a parser chosen by framework, then drops kinds disabled in the global
 * settings. The resulting list is stored in a field that getItemsByName only reads, so lookups
 * depend on an earlier getNames call for the same project.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiUtilCore;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public abstract class RequestMappingByNameContributor implements ChooseByNameContributor {

    /**
     * The three parsers are fetched from application services once per contributor instance.
     */
    DefaultPathResolverService springParser = ApplicationManager.getApplication().getService(DefaultPathResolverService.class);
    JavaRequestParser javaParser = ApplicationManager.getApplication().getService(JavaRequestParser.class);
    KotlinPathResolverService kotlinParser = (KotlinPathResolverService) ApplicationManager.getApplication().getService(
            KotlinPathResolverService.class);

    /**
     * Starts empty, so getItemsByName before any getNames returns no items; each getNames call
     * replaces it wholesale.
     */
    private List<FastRequestItem> items = new ArrayList<>();

    /**
     * Subclasses decide where and how to search for occurrences of the given annotation name.
     */
    abstract List<PsiAnnotation> findAnnotations(String annotationName, Project project);

    @Override
    public String @NotNull [] getNames(Project project, boolean includeNonProjectItems) {
        items = Constant.SUPPORTED_ANNOTATIONS.stream()
                .flatMap(s -> collectItems(project, s).stream())
                .collect(Collectors.toList());

        // Names are de-duplicated for the list, while every item sharing a name stays reachable
        // through getItemsByName.
        return items.stream().map(FastRequestItem::getName).distinct()
                .toArray(String[]::new);
    }

    @Override
    public NavigationItem @NotNull [] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
        // The match is exact and case-sensitive, and the pattern, project and library flag are
        // ignored.
        return items.stream()
                .filter(item -> item.getName().equals(name))
                .toArray(FastRequestItem[]::new);
    }

    private List<FastRequestItem> collectItems(Project project, String annotation) {
        Map<String, Boolean> map = FastRequestComponent.getInstance().getState().getSearchKind();
        // Annotations whose nearest enclosing element is a class are dropped, so class-level
        // annotations yield no items.
        return findAnnotations(annotation, project).stream()
                .filter(psiAnnotation -> findMethodOrClass(psiAnnotation) instanceof PsiMethod)
                .map(this::toItem)
                .filter(item -> map.get(item.getKind()))
                .collect(Collectors.toList());
    }

    private FastRequestItem toItem(PsiAnnotation psiAnnotation) {
        PsiMethod method = (PsiMethod) findMethodOrClass(psiAnnotation);
        Constant.FrameworkType frameworkType = FrameworkTypeResolver.resolve(method);
        // SPRING selects the Spring parser, KOTLIN the Kotlin parser, and any other framework type
        // falls back to the Java parser.
        ApiInfoProvider parser = frameworkType.equals(Constant.FrameworkType.SPRING) ? springParser :
                frameworkType.equals(Constant.FrameworkType.KOTLIN) ? kotlinParser :
                        javaParser;
        String httpMethod = parser.getHttpMethod(method);
        String mediaType = parser.getMediaType(method);
        String description = parser.getDescription(method);
        String path = parser.getPath(method);
        // A leading slash is added when missing and doubled slashes collapse; for example
        // "users//{id}" becomes "/users/{id}", while "/api" stays "/api".
        String formattedPath = (path.startsWith("/") ? "" : "/") + path.replace("//", "/");
        String docUrl = parser.getDocsUrl(method);
        Module module = ModuleUtil.findModuleForPsiElement(method);
        String moduleName = "";
        if (module != null) {
            // Every ".main" occurrence is stripped, so a module named "demo.main" shows as "demo";
            // with no module the name stays empty.
            moduleName = module.getName().replace(".main", "");
        }
        String folderPath = method.getContainingFile().getVirtualFile().getPath();
        // methods coming from a jar are marked as library elements
        boolean libraryElement = folderPath.contains(".jar!") || folderPath.contains(".jar/");
        return new FastRequestItem(method, formattedPath, docUrl, httpMethod, mediaType, description, moduleName,
                libraryElement);
    }

    // walks up the PSI tree to the nearest enclosing method or class
    private PsiElement findMethodOrClass(PsiElement psiElement) {
        // A null start yields null instead of climbing further.
        if (psiElement == null) {
            return null;
        }
        PsiElement parent = psiElement.getParent();
        if (parent == null) {
            // A missing parent is replaced by the platform's null-object element rather than
            // returned as null.
            parent = PsiUtilCore.NULL_PSI_ELEMENT;
        }
        // The first method or class met on the way up wins, so a method's annotation resolves to
        // that method, not to its class.
        if (parent instanceof PsiMethod || parent instanceof PsiClass) {
            return parent;
        }
        return findMethodOrClass(parent);
    }
}
