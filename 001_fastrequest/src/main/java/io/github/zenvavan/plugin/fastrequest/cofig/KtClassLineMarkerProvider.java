/*
 * Puts a gutter icon on the name of each Kotlin class that carries a Spring mapping, controller or
 * Feign annotation; clicking it shows a searchable tree of that class's APIs in a popup.
 * getLineMarkerInfo narrows PSI leaves to class-name identifiers and builds the icon from project
 * and global settings. Its click handler calls createClassPanel, which turns the Kotlin class into
 * a light Java class and collects its API methods with ApiServiceCollector. The tree built last is
 * kept in a field that the delayed focus task, the row selection and the navigation listeners all
 * read. A double-click or Enter on a method node jumps to its PSI method.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.PsiNavigateUtil;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.ApiService;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.ui.IconFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.kotlin.asJava.LightClassUtilsKt;
import org.jetbrains.kotlin.psi.KtClass;

/**
 * 类行标给在类名称处提供一个小图标，可以显示当前类的所有Api
 * kotlin class
 */
public class KtClassLineMarkerProvider implements LineMarkerProvider {
    /**
     * Assigned only when createClassPanel finds API services, so after a class with none it still
     * holds the tree of an earlier popup.
     */
    private FunctionTree tree;

    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
        FastRequestCurrentProjectLocalConfiguration projectConfig = FastRequestCurrentProjectLocalConfigComponent.getInstance(element.getProject()).getState();
        FastRequestConfiguration instance = FastRequestComponent.getInstance().getState();
        assert instance != null;
        // The icon is 12 pixels and animates only when both the project's class-icon animation
        // setting and the global animate flag are on.
        Icon icon = IconFactory.getIcon(projectConfig.getClassIconColor(), 12, projectConfig.getClassIconAnimate() && instance.getGlobalAnimateFlag());
        // Only the identifier leaf whose parent is a KtClass qualifies, which is the class-name
        // token, so each class gets at most one marker.
        if (!(element instanceof LeafPsiElement) ||
                !"IDENTIFIER".equals(((LeafPsiElement) element).getElementType().toString()) ||
                !(element.getParent() instanceof KtClass))
            return null;
        if (!hasSpringAnnotation(element)) {
            return null;
        }
        KtClass parent = (KtClass) element.getParent();
        // The class is passed to ShowApisTitleFunction for the marker's tooltip; the lambda is the
        // click handler, and "fastRequest" is the marker's accessible name.
        LineMarkerInfo<PsiElement> objectLineMarkerInfo = new LineMarkerInfo<>(element, element.getTextRange(), icon, new ShowApisTitleFunction(parent),
                (mouseEvent, elt) -> {
                    // The panel is rebuilt on every click, so the API list matches the code as it
                    // is at click time.
                    JPanel panel = createClassPanel(parent);
                    String adText = LocalizationUtil.chooseByLanguage("1.双击或回车定位方法\n2.聚焦后输入关键字高亮api", "1.Double-click or enter to navigate method\n2.Enter keyword highlighting api after focusing");
                    JBPopup popup = JBPopupFactory.getInstance().createComponentPopupBuilder(panel, null)
                            .setModalContext(false)
                            .setFocusable(true)
                            .setRequestFocus(true)
                            .setResizable(true)
                            .setCancelOnClickOutside(true)
                            .setMovable(true)
                            .setMinSize(new Dimension(500, 200))
                            .setMovable(true)
                            .setTitle("Apis in " + parent.getName())
                            .setAdText(adText)
                            .createPopup();
                    // If no editor shows the element, the panel is built but no popup appears.
                    Editor editor = PsiEditorUtil.findEditor(element);
                    if (editor != null) {
                        // Moving the caret to the class name first lets showInBestPositionFor
                        // place the popup next to it.
                        PsiNavigateUtil.navigate(element);
                        popup.showInBestPositionFor(editor);
                        // The focus request waits 200 ms on a pooled thread so the popup has time
                        // to appear before the tree asks for focus.
                        ThreadUtil.execAsync(() -> {
                            try {
                                Thread.sleep(200L);
                            } catch (InterruptedException e) {
                                // An interrupt ends this background task, and the tree does not
                                // receive focus.
                                throw new RuntimeException(e);
                            }
                            // This goes through the field, so a popup opened in the meantime gets
                            // the focus instead; it is null while no class with APIs was shown.
                            if (this.tree != null) {
                                this.tree.requestFocus();
                            }
                        });
                        // The first row, the class root, is selected only when the field's tree is
                        // inside this panel, meaning this click produced a tree.
                        if (tree != null && SwingUtilities.isDescendingFrom(tree, panel)) {
                            tree.setSelectionRow(0);
                        }
                    }
                }, GutterIconRenderer.Alignment.LEFT, () -> "fastRequest");
        objectLineMarkerInfo.createGutterRenderer();
        return objectLineMarkerInfo;
    }

    /**
     * 根据Psi创建类面板
     *
     * @param kc kt class
     * @return {@link JPanel}
     */
    private JPanel createClassPanel(KtClass kc) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // The light Java class lets the same collector that handles Java classes read the Kotlin
        // class.
        PsiClass psiClass = LightClassUtilsKt.toLightClassWithBuiltinMapping(kc);
        // The collector gets a one-element list, and only the first returned service is used.
        List<ApiService> services = ApiServiceCollector.buildApiServices(Lists.newArrayList(psiClass), kc.getProject());
        Boolean showComment = FastRequestCurrentProjectLocalConfigComponent.getInstance(kc.getProject()).getState().getShowComment();
        // With no services, the panel stays empty and the popup opens without a tree.
        if (!services.isEmpty()) {
            List<ApiService.ApiMethod> methodList = services.get(0).getApiMethodList();
            // Each click makes a new tree and replaces the field, so the listeners and the focus
            // task act on the newest tree.
            tree = new FunctionTree();
            tree.setCellRenderer(new ApiTreeCellRenderer(showComment));
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only a left-button double-click navigates; single clicks just select.
                    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                        navigateToSelectedMethod(tree);
                    }
                }
            });
            tree.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent event) {
                    // keyTyped reports Enter as the '\n' character.
                    if (event.getKeyChar() == '\n') {
                        navigateToSelectedMethod(tree);
                    }
                }
            });

            // The root is labelled with the Kotlin class name, and each API method becomes one
            // child, in the order the collector returned them.
            ApiClassNode root = new ApiClassNode(kc.getName()) {
            };
            for (ApiService.ApiMethod methodApi : methodList) {
                root.add(new ApiMethodNode(methodApi));
            }
            tree.setModel(new DefaultTreeModel(root));
            // Speed search matches on the node's user object text; nodes that are not ApiTreeNode
            // yield null and are never matched.
            TreeUIHelper.getInstance().installTreeSpeedSearch(tree, treePath -> {
                if (treePath.getLastPathComponent() instanceof ApiTreeNode) {
                    return ((ApiTreeNode) treePath.getLastPathComponent()).getUserObject().toString();
                }
                return null;
            }, true);
            panel.add(ScrollPaneFactory.createScrollPane(tree), BorderLayout.CENTER);
        }
        return panel;
    }

    /**
     * 判断元素是否为class并且有spring-MVC相关的注解
     *
     * @param element psi元素
     * @return boolean
     */
    private boolean hasSpringAnnotation(@NotNull PsiElement element) {
        // The cast holds because getLineMarkerInfo checks that the parent is a KtClass before
        // calling this.
        KtClass parent = (KtClass) element.getParent();

        // Matching uses only the annotation's short name, so any annotation whose simple name is
        // in one of the three Spring tables counts, whatever its package; entries without a short
        // name are skipped.
        return parent.getAnnotationEntries().stream()
                .filter(annotationEntry -> annotationEntry.getShortName() != null)
                .anyMatch(annotation -> Constant.SpringMappingConfig.formByShortCode(annotation.getShortName().asString()) != null
                        || Constant.SpringControllerConfig.formByShortCode(annotation.getShortName().asString()) != null
                        || Constant.SpringFeignConfig.formByShortCode(annotation.getShortName().asString()) != null);
    }

    /**
     * 导航到选定的方法
     *
     * @param tree 树
     */
    private void navigateToSelectedMethod(FunctionTree tree) {
        // A disabled tree or a selection that is not a method node, such as the class root or
        // nothing at all, causes no navigation.
        if (!tree.isEnabled()) {
            return;
        }
        if (!(tree.getLastSelectedPathComponent() instanceof ApiMethodNode)) {
            return;
        }
        ApiMethodNode node = (ApiMethodNode) (tree.getLastSelectedPathComponent());
        PsiNavigateUtil.navigate(node.getValue().getPsiMethod());
    }

    /**
     * 为类节点定义自定义渲染器
     */
    private static class ApiTreeCellRenderer extends ColoredTreeCellRenderer {
        /**
         * Read once from the project settings when the tree is built, so changing the setting
         * affects only trees built later.
         */
        private final Boolean showComment;

        public ApiTreeCellRenderer(Boolean showComment) {
            this.showComment = showComment;
        }

        @Override
        public void customizeCellRenderer(@NotNull JTree tree,
                                          Object value,
                                          boolean isSelected,
                                          boolean expanded,
                                          boolean leaf,
                                          int row,
                                          boolean hasFocus) {
            ApiTreeNode node = null;
            if (value instanceof ApiTreeNode) {
                node = (ApiTreeNode) value;
            }
            // Values that are not ApiTreeNode render as an empty cell.
            if (node == null) {
                return;
            }
            append(node.toString(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
            setIcon(node.getIcon(true));
            // For a method node whose description is "query user", the cell ends in a gray "
            // [query user]" only when showComment is on, but the tooltip is set either way; a
            // blank description adds neither.
            if (value instanceof ApiMethodNode) {
                String description2 = ((ApiMethodNode) value).getDescription2();
                if (StringUtils.isNotBlank(description2)) {
                    if (showComment) {
                        append(" [" + description2 + "]", SimpleTextAttributes.GRAY_SMALL_ATTRIBUTES);
                    }
                    setToolTipText(description2);
                }
            }
            // Highlights the characters that match the current speed-search text in the fragments
            // appended above.
            SpeedSearchUtil.applySpeedSearchHighlighting(this, this, false, true);
        }
    }
}
