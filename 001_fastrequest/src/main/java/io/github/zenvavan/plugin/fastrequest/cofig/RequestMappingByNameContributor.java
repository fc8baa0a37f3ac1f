/*
 * Feeds the IDE's search-by-name with HTTP endpoint entries, built from methods that carry any
 * annotation in Constant.SUPPORTED_ANNOTATIONS. Subclasses decide how those annotations are found.
 * getNames rebuilds the entry list and caches it in matchedItems. getItemsByName only filters that
 * cache, so it depends on an earlier getNames call on the same instance. Each owning method
 * becomes a MappingNavigationItem, built by a parser chosen from the method's detected framework.
 * Entries whose search kind is switched off in the application state are dropped. findMappingItems
 * builds the same list without touching the cache.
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
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.PsiUtilCore;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public abstract class RequestMappingByNameContributor implements ChooseByNameContributor {

    /**
     * The parsers are fetched once per instance from application services. toMappingItem picks one
     * of them for each method.
     */
    private final SpringSupportService springSupport =
            ApplicationManager.getApplication().getService(SpringSupportService.class);
    private final DefaultSupportService defaultSupport =
            ApplicationManager.getApplication().getService(DefaultSupportService.class);
    private final KotlinSupportService kotlinSupport =
            ApplicationManager.getApplication().getService(KotlinSupportService.class);
    private final SolonParamGroupBuilder solonSupport =
            ApplicationManager.getApplication().getService(SolonParamGroupBuilder.class);

    /**
     * Holds the result of the most recent getNames call. It starts empty, so any lookup made
     * before getNames finds nothing.
     */
    private List<MappingNavigationItem> matchedItems = new ArrayList<>();

    abstract List<PsiAnnotation> findAnnotations(String annotationName, Project project);

    @Override
    public String @NotNull [] getNames(Project project, boolean flag) {

        FastRequestCurrentProjectShareConfiguration configuration =
                ProjectConfigs.loadShareConfig(project);

        // A configured maximum of -1 means no limit and becomes Integer.MAX_VALUE. Any other value
        // goes to the description parser unchanged.
        Integer maxLength =
                configuration.getMaxDescriptionLength() == -1
                        ? Integer.MAX_VALUE
                        : configuration.getMaxDescriptionLength();

        String urlSuffix = configuration.getUrlSuffix();

        this.matchedItems =
                Constant.SUPPORTED_ANNOTATIONS.stream()
                        .flatMap(
                                annotationName ->
                                        collectItems(project, annotationName, maxLength, urlSuffix).stream())
                        .collect(Collectors.toList());

        // Several endpoints can share a description, so names are deduplicated here.
        // getItemsByName then returns every item with a given name.
        return matchedItems.stream()
                .map(MappingNavigationItem::getName)
                .distinct()
                .toArray(String[]::new);
    }

    public List<MappingNavigationItem> findMappingItems(Project project) {

        FastRequestCurrentProjectShareConfiguration configuration =
                ProjectConfigs.loadShareConfig(project);

        Integer maxLength =
                configuration.getMaxDescriptionLength() == -1
                        ? Integer.MAX_VALUE
                        : configuration.getMaxDescriptionLength();

        String urlSuffix = configuration.getUrlSuffix();

        return Constant.SUPPORTED_ANNOTATIONS.stream()
                .flatMap(
                        annotationName ->
                                collectItems(project, annotationName, maxLength, urlSuffix).stream())
                .collect(Collectors.toList());
    }

    @Override
    public NavigationItem @NotNull [] getItemsByName(
            String name, String pattern, Project project, boolean flag) {
        return matchedItems.stream()
                .filter(item -> item.getName().equals(name))
                .toArray(MappingNavigationItem[]::new);
    }

    private List<MappingNavigationItem> collectItems(
            Project project, String annotationName, Integer maxLength, String urlSuffix) {
        Map<String, Boolean> searchKind =
                FastRequestComponent.getInstance().getState().getSearchKind();
        // An annotation whose nearest method-or-class ancestor is a class, such as a class-level
        // mapping, is skipped. This means the cast in toMappingItem always receives a method.
        return findAnnotations(annotationName, project).stream()
                .filter(it -> findOwner(it) instanceof PsiMethod)
                .map(it -> toMappingItem(it, maxLength, urlSuffix))
                .filter(it -> searchKind.get(it.getSearchKind()))
                .collect(Collectors.toList());
    }

    private MappingNavigationItem toMappingItem(
            PsiAnnotation annotation, Integer maxLength, String urlSuffix) {
        PsiMethod psiMethod = (PsiMethod) findOwner(annotation);

        Constant.FrameworkType frameworkType = RequestContextUtil.detectFramework(psiMethod);

        ApiDocParserBase apiDocParserBase;
        // Spring, Kotlin and Solon methods each get their own parser. Any other framework type
        // falls back to the default parser.
        if (frameworkType.equals(Constant.FrameworkType.SPRING)) {
            apiDocParserBase = springSupport;
        } else if (frameworkType.equals(Constant.FrameworkType.KOTLIN)) {
            apiDocParserBase = kotlinSupport;
        } else if (frameworkType.equals(Constant.FrameworkType.SOLON)) {
            apiDocParserBase = solonSupport;
        } else {
            apiDocParserBase = defaultSupport;
        }

        String name = apiDocParserBase.getMethodDescription(psiMethod, maxLength);
        String returnValue = apiDocParserBase.getMethodSummary(psiMethod);
        String author = apiDocParserBase.getMethodAuthor(psiMethod);
        String path = apiDocParserBase.buildFullUrl(psiMethod, urlSuffix);
        // Adds a leading slash when one is missing and collapses doubled slashes. For example,
        // "api//users" becomes "/api/users", and "//api" already starts with a slash, so it
        // becomes "/api". The prefix is decided before the replace, and replace handles
        // non-overlapping pairs only, so "a///b" becomes "/a//b".
        path = (path.startsWith("/") ? "" : "/") + path.replace("//", "/");
        String methodType = apiDocParserBase.getHttpMethod(psiMethod);

        final Module module = ModuleUtil.findModuleForPsiElement(psiMethod);

        String moduleName = "";
        if (module != null) {
            // Removes every ".main" occurrence, so a module named "demo.main" is listed as "demo".
            moduleName = module.getName().replace(".main", "");
        }
        PsiFile clazz = psiMethod.getContainingFile();

        // Check if there is a containing class
        String className = "";
        PsiClass psiClass = psiMethod.getContainingClass();
        if (psiClass != null) {
            className = psiClass.getName();
        }

        String path2 = clazz.getVirtualFile().getPath();
        // Methods read from jar files are flagged. If such a method has no module name, the
        // project name is used instead. Any name still blank after that falls back to
        // "fast-common-module".
        boolean isFromJar = path2.contains(".jar!") || path2.contains(".jar/");
        if (isFromJar && StringUtils.isBlank(moduleName)) {
            moduleName = psiMethod.getProject().getName();
        }

        if (StringUtils.isBlank(moduleName)) {
            moduleName = "fast-common-module";
        }

        return new MappingNavigationItem(
                psiMethod,
                path,
                methodType,
                name,
                returnValue,
                author,
                moduleName,
                className,
                isFromJar);
    }

    /**
     * Walks up the PSI parents recursively and returns the first method or class it meets. The
     * check starts at the parent, so the annotation itself is never returned.
     */
    private PsiElement findOwner(PsiElement psiElement) {

        if (psiElement == null) {
            return null;
        }

        PsiElement parent = psiElement.getParent();

        parent = parent == null ? PsiUtilCore.NULL_PSI_ELEMENT : parent;
        if (parent instanceof PsiMethod || parent instanceof PsiClass) {
            return parent;
        }

        return findOwner(parent);
    }
}
