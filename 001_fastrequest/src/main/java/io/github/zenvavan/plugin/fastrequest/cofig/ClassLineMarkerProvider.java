/*
 * Adds a gutter icon beside the name of each class that carries one of the recognised mapping,
 * controller or client annotations. Clicking the icon opens a popup listing that class's API
 * methods in a tree. getLineMarkerInfo filters elements through judgeClass, builds the icon from
 * project and global settings, and supplies a click handler that calls buildPanel. buildPanel
 * stores the tree it creates in the shared tree field, which the handler reads straight afterwards
 * to select and focus it. Double-click and Enter on the tree both go through navigateToMethod to
 * open the chosen method's source.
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
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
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
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ClassLineMarkerProvider implements LineMarkerProvider {


    /**
     * Written by buildPanel and read by the click handler right after it; buildPanel leaves it
     * unchanged when a class yields no services.
     */
    private FunctionTree tree;

    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {

        // Only the identifier that is a class's own name qualifies, so each class gets at most one
        // marker rather than one per token inside it.
        if (element instanceof PsiIdentifier && element.getParent() instanceof PsiClass) {
            boolean apis = judgeClass(element);
            if (!apis) {
                return null;
            } else {
                FastRequestCurrentProjectLocalConfiguration state = FastRequestCurrentProjectLocalConfigComponent.getInstance(element.getProject()).getState();
                FastRequestConfiguration configState = FastRequestComponent.getInstance().getState();
                assert configState != null;
                // The icon is requested at size 12 and animates only when both the project's
                // class-icon setting and the global animation flag are on; for example, project
                // true with global false gives a static icon.
                Icon icon = IconFactory.getIcon(state.getClassIconColor(), 12, state.getClassIconAnimate() && configState.getGlobalAnimateFlag());

                // Captured once here so the click lambda, which runs later, builds its panel and
                // title from this class.
                final PsiClass parentClass = (PsiClass) element.getParent();
                LineMarkerInfo info = new LineMarkerInfo(
                        element,
                        element.getTextRange(),
                        icon,
                        new ShowApisTitleFunction(parentClass),
                        (e, elt) -> {
                            // Built anew on every click, so the list shows the methods the class
                            // has at that moment.
                            JPanel panel = buildPanel(parentClass);


                            // The hint shown under the popup is in Chinese or English, as chosen
                            // by LocalizationUtil.chooseByLanguage.
                            String s = LocalizationUtil.chooseByLanguage("1.双击或回车定位方法\n2." + "聚焦后输入关键字高亮api"
                                    , "1.Double-click or enter to navigate method\n2." + "Enter keyword highlighting api after focusing"
                            );


                            // The popup is non-modal, resizable and movable, closes on an outside
                            // click, and is at least 500 by 200.
                            JBPopup popup = JBPopupFactory.getInstance().createComponentPopupBuilder(panel, null)
                                    .setModalContext(false)
                                    .setFocusable(true)
                                    .setRequestFocus(true)
                                    .setResizable(true)
                                    .setCancelOnClickOutside(true)
                                    .setMovable(true)
                                    .setMinSize(new Dimension(500, 200))
                                    .setTitle("Apis in " + parentClass.getName())
                                    .setAdText(s)
                                    .createPopup();
                            // With no editor showing this element there is nothing to anchor the
                            // popup to, so nothing is shown.
                            Editor editor = PsiEditorUtil.findEditor(element);
                            if (editor != null) {
                                // Moving the caret to the class name first makes
                                // showInBestPositionFor place the popup near it.
                                PsiNavigateUtil.navigate(element);
                                popup.showInBestPositionFor(editor);
                                // Copied into a local because a later click may replace the field
                                // before the delayed task runs.
                                final FunctionTree shownTree = tree;
                                if (shownTree != null) {
                                    // Focus is requested from another thread after a 200 ms pause,
                                    // giving the popup time to appear; an interruption during the
                                    // wait is rethrown unchecked.
                                    ThreadUtil.execAsync(() -> {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException ex) {
                                            throw new RuntimeException(ex);
                                        }
                                        shownTree.requestFocus();
                                    });
                                    // Row 0 is the root class node, so the class is selected first
                                    // rather than a method, and Enter does nothing until a method
                                    // row is chosen.
                                    shownTree.setSelectionRow(0);
                                }
                            }
                        },
                        GutterIconRenderer.Alignment.LEFT, () -> "fastRequest"
                );
                info.createGutterRenderer();
                return info;
            }
        }
        return null;
    }


    /**
     * Draws each ApiTreeNode as its text plus icon; for values of any other type it returns before
     * appending anything.
     */
    private static class ApiTreeCellRenderer extends ColoredTreeCellRenderer {
        /**
         * Comes from the project setting; when true, method descriptions appear inline as well as
         * in tooltips.
         */
        private final Boolean showComment;

        public ApiTreeCellRenderer(Boolean showComment) {
            this.showComment = showComment;
        }

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            ApiTreeNode s = null;
            if (value instanceof ApiTreeNode) {
                s = (ApiTreeNode) value;
            }
            if (s == null) {
                return;
            }

            append(s.toString(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
            setIcon(s.getIcon(true));
            // Method nodes with a non-blank second description always get it as a tooltip, and get
            // it inline in gray only when showComment is true; a description "query user" then
            // renders as the node text followed by " [query user]".
            if (value instanceof ApiMethodNode) {
                String description2 = ((ApiMethodNode) value).getDescription2();
                if (StringUtils.isNotBlank(description2)) {
                    if (showComment) {
                        append(" [" + description2 + "]", SimpleTextAttributes.GRAY_SMALL_ATTRIBUTES);
                    }
                    setToolTipText(description2);
                }
            }
            // Highlights the characters matched by the tree's speed search within the text
            // appended above, so it has to run after the appends.
            SpeedSearchUtil.applySpeedSearchHighlighting(this, this, false, true);
        }
    }

    /**
     * Builds a panel holding a scrollable tree with the class as root and one child per API
     * method; if the collector finds no service, the panel comes back empty.
     */
    private JPanel buildPanel(PsiClass pc) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // The collector receives only this class, and only the first service it returns is read.
        List<ApiService> services = ApiServiceCollector.buildApiServices(Lists.newArrayList(pc), pc.getProject());
        FastRequestCurrentProjectLocalConfiguration state = FastRequestCurrentProjectLocalConfigComponent.getInstance(pc.getProject()).getState();
        Boolean showComment = state.getShowComment();
        if (!services.isEmpty()) {
            List<ApiService.ApiMethod> apiMethodList = services.get(0).getApiMethodList();

            // Replaces the shared field so the click handler selects and focuses this popup's
            // tree.
            tree = new FunctionTree();
            tree.setCellRenderer(new ApiTreeCellRenderer(showComment));
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only a left-button double-click navigates; single clicks just change the
                    // selection.
                    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                        navigateToMethod(tree);
                    }
                }
            });
            tree.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    // Enter arrives in keyTyped as the character '\n'.
                    if (e.getKeyChar() == '\n') {
                        navigateToMethod(tree);
                    }
                }
            });
            // An anonymous subclass of ApiClassNode, named after the class, serves as the tree
            // root.
            ApiClassNode parentNode = new ApiClassNode(pc.getName()) {
            };
            // 预加载方法子节点
            for (ApiService.ApiMethod apiMethod : apiMethodList) {
                ApiMethodNode methodNode = new ApiMethodNode(apiMethod);
                parentNode.add(methodNode);
            }

            tree.setModel(new DefaultTreeModel(parentNode));
            // Speed search matches against each node's user object text; for nodes that are not
            // ApiTreeNode the lambda returns null and they are not matched.
            TreeUIHelper.getInstance().installTreeSpeedSearch(tree,
                    path -> {
                        // 以节点的用户对象文本作为搜索内容
                        if (path.getLastPathComponent() instanceof ApiTreeNode) {
                            return ((ApiTreeNode) path.getLastPathComponent()).getUserObject().toString();
                        }
                        return null;
                    },
                    true
            ); // 启用搜索
            JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(tree);
            panel.add(scrollPane, BorderLayout.CENTER);
        }
        return panel;
    }


    /**
     * Returns true when the class carries any annotation from the six constant groups, checked in
     * turn: Spring mapping, Spring controller, Spring Feign, JAX-RS, Solon mapping, Solon
     * controller. Each loop stops at its first hit, and once one is found the later groups are
     * skipped.
     */
    private boolean judgeClass(@NotNull PsiElement psiElement) {
        // The caller has already checked that the parent is a PsiClass.
        PsiClass parent = (PsiClass) psiElement.getParent();
        PsiAnnotation annotation = null;

        for (Constant.SpringMappingConfig value : Constant.SpringMappingConfig.values()) {
            annotation = parent.getAnnotation(value.getCode());
            if (annotation != null) {
                break;
            }
        }
        if (annotation == null) {
            for (Constant.SpringControllerConfig value : Constant.SpringControllerConfig.values()) {
                annotation = parent.getAnnotation(value.getCode());
                if (annotation != null) {
                    break;
                }
            }
        }
        if (annotation == null) {
            for (Constant.SpringFeignConfig value : Constant.SpringFeignConfig.values()) {
                annotation = parent.getAnnotation(value.getCode());
                if (annotation != null) {
                    break;
                }
            }
        }
        if (annotation == null) {
            for (Constant.JaxRsMappingMethodConfig value : Constant.JaxRsMappingMethodConfig.values()) {
                annotation = parent.getAnnotation(value.getCode());
                if (annotation != null) {
                    break;
                }
            }
        }
        if (annotation == null) {
            for (Constant.SolonMappingConfig value : Constant.SolonMappingConfig.values()) {
                annotation = parent.getAnnotation(value.getCode());
                if (annotation != null) {
                    break;
                }
            }
        }

        if (annotation == null) {
            for (Constant.SolonControllerConfig value : Constant.SolonControllerConfig.values()) {
                annotation = parent.getAnnotation(value.getCode());
                if (annotation != null) {
                    break;
                }
            }
        }

        if (annotation != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Opens the source of the selected method; does nothing when the tree is disabled or when
     * nothing or the root is selected, since only ApiMethodNode carries a PsiMethod.
     */
    private void navigateToMethod(FunctionTree functionTree) {
        if (!functionTree.isEnabled()) return;

        ApiMethodNode methodNode = functionTree.getLastSelectedPathComponent() instanceof ApiMethodNode ?
                (ApiMethodNode) functionTree.getLastSelectedPathComponent() : null;
        if (methodNode == null) return;

        PsiNavigateUtil.navigate(methodNode.getValue().getPsiMethod());
    }

}
