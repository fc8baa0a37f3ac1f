/*
 * Adds a gutter icon next to the name of each Kotlin class annotated as a Spring mapping,
 * controller or Feign client. Clicking the icon opens a popup with a flat tree of the class's API
 * methods. Double-click or Enter on a method either jumps to its source or opens it in the Fast
 * Request tool window. The popup's tree is passed from createApiPanel back to the click handler
 * through the mutable tree field, so the handler clears that field before building each panel and
 * reads it right after.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.content.Content;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.PsiNavigateUtil;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.ApiService;
import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroupCollection;
import io.github.zenvavan.plugin.fastrequest.ui.AnimatedIconFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.psi.KtClass;

/**
 * Line marker provider that IntelliJ asks once per PSI element; it returns a marker only for the
 * identifier leaf that names a qualifying KtClass.
 */
public class KtClassLineMarkerProvider implements LineMarkerProvider {


    /**
     * Tree built by the most recent createApiPanel call, or null when that call found no API
     * methods; the click handler copies it into a local right after building.
     */
    private ApiTree tree;

    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
        // The icon is built for every element IntelliJ passes in, even elements that end up with
        // no marker.
        FastRequestCurrentProjectLocalConfiguration projectConfig = FastRequestCurrentProjectLocalConfigComponent.getInstance(element.getProject()).getState();
        FastRequestConfiguration globalConfig = FastRequestComponent.getInstance().getState();
        assert globalConfig != null;
        // The 12-pixel icon animates only when the project's class-icon animation and the global
        // animation flag are both on.
        Icon icon = AnimatedIconFactory.getIcon(projectConfig.getClassIconColor(), 12,
                projectConfig.getClassIconAnimate() && globalConfig.getGlobalAnimateFlag());
        // 判断element 是不是Controller
        if (element instanceof LeafPsiElement leafPsiElement) {
            // Element types are compared by their string form, so only leaves whose type prints as
            // IDENTIFIER go on.
            String elementType = leafPsiElement.getElementType().toString();
            // 判断当前元素是否是Class Leaf 元素
            if ("IDENTIFIER".equals(elementType) && element.getParent() instanceof KtClass) {
                // Requiring the parent to be a KtClass puts the marker on the class name only, not
                // on other identifiers inside the class.
                if (this.hasSpringMappingAnnotation(element)) {
                    KtClass ktClass = (KtClass) element.getParent();
                    // The marker is anchored on the identifier leaf and its range, so the icon
                    // sits on the line of the class name.
                    LineMarkerInfo<PsiElement> info = new LineMarkerInfo<>(
                            element, element.getTextRange(), icon,
                            new ClassGutterNavigationHandler(ktClass),
                            (e, elt) -> {
                                // Clearing the field first means that if createApiPanel finds no
                                // API methods, apiTree below is null and not a tree left over from
                                // an earlier click.
                                this.tree = null;
                                JPanel panel = createApiPanel(ktClass);
                                // Copied into a local so the async focus task uses this popup's
                                // tree even if another click replaces the field.
                                ApiTree apiTree = this.tree;
                                // Hint text in the popup's ad area, picked by the current
                                // language.
                                String gutterHintText = LocalizationUtil.chooseByLanguage("""
                                        1.双击或回车定位方法
                                        2.聚焦后输入关键字高亮api""", """
                                        1.Double-click or enter to navigate method
                                        2.Enter keyword highlighting api after focusing""");
                                JBPopup popup = JBPopupFactory.getInstance().createComponentPopupBuilder(panel, null)
                                        .setModalContext(false)
                                        .setFocusable(true)
                                        .setRequestFocus(true)
                                        .setResizable(true)
                                        .setCancelOnClickOutside(true)
                                        .setMovable(true)
                                        .setMinSize(new Dimension(500, 200))
                                        .setMovable(true)
                                        .setTitle("Apis in " + ktClass.getName())
                                        .setAdText(gutterHintText)
                                        .createPopup();
                                // Without an editor for the element the popup is built but never
                                // shown.
                                Editor editor = PsiEditorUtil.findEditor(element);
                                if (editor != null) {
                                    // Moves the caret to the class name first, so
                                    // showInBestPositionFor places the popup next to it.
                                    PsiNavigateUtil.navigate(element);
                                    popup.showInBestPositionFor(editor);
                                    // Focus is requested on a pool thread after a 200 ms pause so
                                    // the popup is already on screen when the tree asks for focus.
                                    ThreadUtil.execAsync(() -> {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException ex) {
                                            // An interrupted sleep is rethrown unchecked on the
                                            // pool thread and the focus request is skipped.
                                            throw new RuntimeException(ex);
                                        }
                                        if (apiTree != null) {
                                            apiTree.requestFocus();
                                        }
                                    });
                                    // Row 0 is the root node, so navigateToSelected does nothing
                                    // until the user moves to a method row.
                                    if (apiTree != null) {
                                        apiTree.setSelectionRow(0);
                                    }
                                }
                            },
                            GutterIconRenderer.Alignment.LEFT,
                            () -> "fastRequest");
                    info.createGutterRenderer();
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Adds pc, then walks up the superclass chain, stopping before a class whose direct supertype
     * is named Object. For C extends B extends Object the list becomes [C, B]. A class with no
     * superclass adds only itself.
     */
    private void collectSuperClasses(PsiClass pc, ArrayList<PsiClass> classes) {
        classes.add(pc);
        if (pc.getSuperClass() != null) {
            if (pc.getSuperClassType() == null || "Object".equals(pc.getSuperClassType().getName())) return;
            collectSuperClasses(pc.getSuperClass(), classes);
        }
    }

    private JPanel createApiPanel(KtClass ktClass) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // The Kotlin class is turned into its Java light class, so the Java-based API collector
        // can read it.
        PsiClass psiClass = LightClassUtilsKt.toLightClassWithBuiltinMapping(ktClass);
        //初始化接口文档
        List<ApiService> apiServices = ApiServiceCollector.buildApiServices(Lists.newArrayList(psiClass), ktClass.getProject());
        // Read here and stored in the renderer, so a later change to the setting shows up only in
        // popups opened after it.
        Boolean showComment = FastRequestCurrentProjectLocalConfigComponent.getInstance(ktClass.getProject()).getState().getShowComment();

        // With no API services the panel is returned empty and this.tree stays null.
        if (!apiServices.isEmpty()) {
            // Methods from all services are merged into one list, so the tree has one level under
            // the root.
            List<ApiService.ApiMethod> apiMethods = apiServices.stream()
                    .flatMap(svc -> svc.getApiMethodList().stream())
                    .toList();
            this.tree = new ApiTree();
            this.tree.setCellRenderer(new TreeNodeRenderer(showComment));
            this.tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only a left-button double-click navigates; single clicks only select.
                    if (e.getClickCount() == 2 && e.getButton() == 1) {
                        navigateToSelected(tree, ktClass.getProject());
                    }
                }
            });
            this.tree.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    // Enter arrives as a typed newline character.
                    if (e.getKeyChar() == '\n') {
                        navigateToSelected(tree, ktClass.getProject());
                    }
                }
            });
            ApiTreeRoot root = new ApiTreeRoot(ktClass.getName()) {
            };
            for (ApiService.ApiMethod am : apiMethods) {
                ApiMethodNode child = new ApiMethodNode(am);
                root.add(child);
            }
            // Each method node is a direct child of the root, which is labeled with the class
            // name.
            this.tree.setModel(new DefaultTreeModel(root));
            // Speed search matches each node's user object text; the trailing true makes it search
            // the whole tree, not only visible rows.
            TreeUIHelper.getInstance().installTreeSpeedSearch(this.tree, treePath -> toSearchText(treePath), true);
            panel.add(ScrollPaneFactory.createScrollPane(this.tree), "Center");
        }

        return panel;
    }


    /**
     * 判断类上是否有Spring Mapping/Controller/Feign注解
     */
    private boolean hasSpringMappingAnnotation(@NotNull PsiElement psiElement) {
        // The caller has already checked that the parent is a KtClass, so this cast holds.
        KtClass ktClass = (KtClass) psiElement.getParent();
        // Annotations are matched by short name only, so an annotation from another package with
        // the same simple name also qualifies; entries without a short name are skipped.
        return ktClass.getAnnotationEntries().stream()
                .filter(annotationEntry -> annotationEntry.getShortName() != null)
                .anyMatch(annotationEntry ->
                        Constant.SpringMappingConfig.formByShortCode(annotationEntry.getShortName().asString()) != null
                                || Constant.SpringControllerConfig.formByShortCode(annotationEntry.getShortName().asString()) != null
                                || Constant.SpringFeignConfig.formByShortCode(annotationEntry.getShortName().asString()) != null
                );
    }

    private void navigateToSelected(ApiTree tree, Project project) {
        // A disabled tree ignores navigation.
        if (!tree.isEnabled()) {
            return;
        }
        Object object = tree.getLastSelectedPathComponent();
        // The root node, or no selection, gives no method to open.
        if (!(object instanceof ApiMethodNode)) {
            return;
        }
        ApiMethodNode apiMethodNode = (ApiMethodNode) object;
        PsiMethod psiMethod = apiMethodNode.getApiMethod().getPsiMethod();
        // Methods with a blank prefix URL only jump to source and never touch the tool window.
        if (StringUtils.isBlank(apiMethodNode.getApiMethod().getPrefixUrl())) {
            PsiNavigateUtil.navigate(psiMethod);
            return;
        }
        ToolWindowManager manager = ToolWindowManager.getInstance(project);
        // The tool window is looked up by its id; if none is registered, activation is skipped and
        // the method is still sent to the refresh service.
        ToolWindow window = manager.getToolWindow("Fast Request");
        if (window != null && !window.isActive()) {
            window.activate(null);
            // After activation the first content tab is selected; the assert expects at least one
            // tab.
            Content content = window.getContentManager().getContent(0);
            assert content != null;
            window.getContentManager().setSelectedContent(content);
        }
        PsiClass psiClass = apiMethodNode.getApiMethod().getPsiClass();
        if (psiMethod != null) {
            ApiRefreshService.getInstance(project).selectMethod(psiClass, psiMethod);
        }
        String packageName = PsiUtil.getPackageName(psiMethod.getContainingClass());
        String itemId = psiMethod.getName();
        // Key of a saved collection entry; for method list in class UserController of package
        // com.demo it is api_com.demo.UserController.list.
        String leafId = "api_" + packageName + "." + psiClass.getName() + "." + itemId;
        CollectionConfiguration.CollectionDetail detail = CollectionDetailStore.findDetail(project, leafId);
        if (detail != null) {
            // A saved entry is shown with the parameter group at its active index, cast to
            // ParamGroupCollection; with no saved entry the method is shown from its source.
            ApiRefreshService.getInstance(project).showDetail(detail, (ParamGroupCollection) detail.getApiParamGroup().get(detail.getActiveGroup()));
        } else {
            ApiRefreshService.getInstance(project).showMethod(false, psiMethod);
        }
    }

    /**
     * Gives the text speed search matches against; any node that is not an ApiTreeNode gives null.
     */
    private static String toSearchText(TreePath treePath) {
        Object component = treePath.getLastPathComponent();
        if (component instanceof ApiTreeNode) {
            ApiTreeNode node = (ApiTreeNode) component;
            return node.getUserObject().toString();
        }
        return null;
    }

    /**
     * Draws each node's label and icon. When showComment is on, a method's description follows in
     * small gray brackets. The description is always set as the tooltip.
     */
    private static class TreeNodeRenderer extends ColoredTreeCellRenderer {
        private final Boolean showComment;

        public TreeNodeRenderer(Boolean showComment) {
            this.showComment = showComment;
        }

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            ApiTreeNode node = null;
            if (value instanceof ApiTreeNode) {
                node = (ApiTreeNode) value;
            }
            if (node == null) {
                return;
            }
            // Non-tree-node values are left blank; for the rest the node's own text comes first,
            // so the description is appended after it.
            this.append(node.toString(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
            this.setIcon(node.getIcon(true));
            if (value instanceof ApiMethodNode) {
                ApiMethodNode am = (ApiMethodNode) value;
                String desc = am.getDescription();
                if (StringUtils.isNotBlank(desc)) {
                    if (showComment) {
                        this.append(" [" + desc + "]", SimpleTextAttributes.GRAY_SMALL_ATTRIBUTES);
                    }
                    this.setToolTipText(desc);
                }
            }
            // Highlighting runs last, after every fragment is appended, so speed-search matches
            // are marked in the whole rendered text.
            SpeedSearchUtil.applySpeedSearchHighlighting(this, this, false, true);
        }
    }


}
