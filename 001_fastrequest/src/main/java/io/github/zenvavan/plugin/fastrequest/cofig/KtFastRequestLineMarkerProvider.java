/*
 * Puts a gutter icon on the name of a Kotlin function that has an annotation whose short name
 * Constant.SpringMappingConfig.formByShortCode recognises. Clicking the icon sends the function's
 * Java light method to the endpoint resolver, brings up the "Fast Request" tool window and
 * refreshes the project's ApiRefreshService. getLineMarkerInfo narrows PSI leaves down to
 * function-name identifiers and relies on judgeMethod for the annotation check. The icon's colour
 * comes from the project-local settings. Its animation needs both the project setting and the
 * global flag.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.ui.content.Content;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.ui.IconFactory;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.psi.KtNamedFunction;

public class KtFastRequestLineMarkerProvider  implements LineMarkerProvider {


    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
        Project project = element.getProject();
        FastRequestCurrentProjectLocalConfiguration configuration = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        FastRequestConfiguration globalConfig = FastRequestComponent.getInstance().getState();
        // Global state is taken as present; the assert only fires when assertions are enabled.
        assert globalConfig != null;

        // Animation is on only when both flags are true, for example project true and global false
        // gives a still icon.
        Icon icon = IconFactory.getIcon(
                configuration.getMethodIconColor(),
                12,
                configuration.getMethodIconAnimate() && globalConfig.getGlobalAnimateFlag());

        // The marker is anchored on a leaf token, not on the whole function element, as the
        // platform expects for line markers, so one function yields one marker on its name.
        if (!(element instanceof LeafPsiElement leafPsiElement)) {
            return null;
        }
        // Keywords, modifiers and other leaves are rejected by comparing the element type's debug
        // name with IDENTIFIER.
        if (!"IDENTIFIER".equals(leafPsiElement.getElementType().getDebugName())) {
            return null;
        }
        // An identifier whose parent is a KtNamedFunction is that function's name; identifiers in
        // bodies or parameters have other parents and are skipped.
        if (!(element.getParent() instanceof KtNamedFunction)) {
            return null;
        }
        if(!judgeMethod(element)){
            return null;
        }
        // The Kotlin function is turned into its Java light method, so the tooltip function and
        // the resolver service can work on a PsiMethod.
        PsiMethod psiMethod = LightClassUtilsKt.getRepresentativeLightMethod((KtNamedFunction) element.getParent());
        // Arguments are, in order: the anchor, its range, the icon, the tooltip provider, the
        // click handler, left alignment and the accessible name supplier.
        LineMarkerInfo markerInfo = new LineMarkerInfo<>(
                element,
                element.getTextRange(),
                icon,
                new UrlDescriptionFunction(psiMethod),
                (mouseEvent, e) -> {
                    // The click is counted before the name is resolved and the window is touched.
                    StatisticsRecorder.incrementRocketCount();
                    ApplicationManager.getApplication().getService(EndpointNameResolver.class).resolveName(psiMethod);

                    // 激活工具窗口
                    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
                    // The window is activated and its first content selected only when it exists
                    // and is inactive; update runs in every case.
                    if (toolWindow != null && !toolWindow.isActive()) {
                        toolWindow.activate(null);
                        Content content = toolWindow.getContentManager().getContent(0);
                        assert content != null;
                        toolWindow.getContentManager().setSelectedContent(content);
                    }
                    ApiRefreshService.getInstance(project).update(false, e);
                },
                GutterIconRenderer.Alignment.LEFT,
                () -> "fastRequest"
        );


        markerInfo.createGutterRenderer();
        return markerInfo;
    }

    // true when the Kotlin function carries a known mapping annotation
    private boolean judgeMethod(@NotNull PsiElement psiElement){
        // The cast holds because getLineMarkerInfo only calls this after checking that the parent
        // is a KtNamedFunction.
        KtNamedFunction function = (KtNamedFunction)psiElement.getParent();
        // Entries without a short name are filtered out first, so asString is never called on a
        // null name.
        return function.getAnnotationEntries().stream()
                .filter(entry -> entry.getShortName() != null)
                .anyMatch(entry -> Constant.SpringMappingConfig.formByShortCode(entry.getShortName().asString()) != null);
    }
}
