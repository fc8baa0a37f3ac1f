/*
 * Puts a gutter icon on the name of each class that carries one of the annotations listed in
 * several Constant enums, and shows a popup tree of that class's API methods when the icon is
 * clicked. A click calls createPanel, which gathers the methods through ApiServiceCollector and
 * builds a new ApiTree only when there are any. Double-click or Enter on a tree row either jumps
 * to the method in source or, when the method is declared in another class, opens the Fast Request
 * tool window and shows the method there. The tree field is shared state: each createPanel call
 * that finds APIs replaces it, and the click handler compares its value before and after to tell
 * whether this popup got a tree.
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
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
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
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class FastRequestClassLineMarkerProvider implements LineMarkerProvider {
    /**
     * Most recently built tree; it stays unchanged when createPanel finds no APIs, which the click
     * handler relies on.
     */
    private ApiTree tree;

    @Override
    public LineMarkerInfo<PsiElement> getLineMarkerInfo(@NotNull PsiElement element) {
        // 判断位置是否正确
        if (element instanceof PsiIdentifier && element.getParent() instanceof PsiClass) {
            if (!isApiClass(element)) {
                return null;
            }
            // 取当前项目state
            final FastRequestCurrentProjectLocalConfiguration state = FastRequestCurrentProjectLocalConfigComponent.getInstance(element.getProject()).getState();
            FastRequestConfiguration globalState = FastRequestComponent.getInstance().getState();
            // 创建自定义图标
            assert globalState != null;
            // The icon is 12 pixels and animates only when both the project's class-icon flag and
            // the global animate flag are true.
            Icon icon = AnimatedIconFactory.getIcon(state.getClassIconColor(), 12, state.getClassIconAnimate() && globalState.getGlobalAnimateFlag());
            PsiClass psiClass = (PsiClass) element.getParent();
            // The lambda below is the gutter click handler; it rebuilds the panel on every click,
            // so the tree reflects the class's current methods.
            LineMarkerInfo<PsiElement> lineMarkerInfo = new LineMarkerInfo<>(element, element.getTextRange(),
                    icon,
                    new ClassGutterNavigationHandler(psiClass),
                    (mouseEvent, elt) -> {
                        ApiTree previousTree = tree;
                        JPanel panel = createPanel(psiClass);
                        // createPanel builds a new tree only when the class has APIs.
                        ApiTree popupTree = tree != previousTree ? tree : null;
                        // The popup footer text is picked by the IDE language, Chinese or English.
                        String adText = LocalizationUtil.chooseByLanguage("1.双击或回车定位方法\n2.聚焦后输入关键字高亮api", "1.Double-click or enter to navigate method\n2.Enter keyword highlighting api after focusing");
                        // The popup is not modal, closes on a click outside, and can be resized
                        // and moved from a minimum of 500 by 200.
                        JBPopup popup = JBPopupFactory.getInstance().createComponentPopupBuilder(panel, null)
                                .setModalContext(false)
                                .setFocusable(true)
                                .setRequestFocus(true)
                                .setResizable(true)
                                .setCancelOnClickOutside(true)
                                .setMovable(true)
                                .setMinSize(new Dimension(500, 200))
                                .setTitle("Apis in " + psiClass.getName())
                                .setAdText(adText)
                                .createPopup();
                        // Without an editor for the element the popup is built but never shown.
                        Editor editor = PsiEditorUtil.findEditor(element);
                        if (editor != null) {
                            // Moving to the class name first lets showInBestPositionFor place the
                            // popup near it.
                            PsiNavigateUtil.navigate(element);
                            popup.showInBestPositionFor(editor);
                            // 弹窗显示后延迟聚焦到树
                            ThreadUtil.execAsync(() -> {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    // An interrupted sleep ends the pooled task with an unchecked
                                    // exception, so the delayed focus request is skipped.
                                    throw new RuntimeException(e);
                                }
                                // The popup steals focus as it opens, so focusing the tree
                                // synchronously would be lost; this runs on a pooled thread after
                                // a 200 ms pause so the request lands after the popup has settled.
                                // It uses the tree built for this popup, if the class has any API.
                                if (popupTree != null) {
                                    popupTree.requestFocus();
                                }
                            });
                            // Runs at once, before the delayed focus, so speed search and Enter
                            // start on the first method row. If the class has no APIs, no tree
                            // was built for this popup and nothing is selected.
                            if (popupTree != null) {
                                popupTree.setSelectionRow(0);
                            }
                        }
                    },
                    GutterIconRenderer.Alignment.LEFT,
                    () -> "fastRequest");
            // 加载Gutter图标
            lineMarkerInfo.createGutterRenderer();
            // 返回
            return lineMarkerInfo;
        }
        // Any other element gets no marker.
        return null;
    }

    /**
     * Adds the class, then recurses up the superclass chain, stopping when there is no superclass
     * or its type is named Object; for A extends B extends Object the list gets A then B.
     */
    private void collectSuperClasses(PsiClass psiClass, ArrayList<PsiClass> psiClasses) {
        psiClasses.add(psiClass);
        // 如果自己类有父类，说明父类不是Object
        if (psiClass.getSuperClass() != null && psiClass.getSuperClassType() != null && !"Object".equals(psiClass.getSuperClassType().getName())) {
            PsiClass superClass = psiClass.getSuperClass();
            collectSuperClasses(superClass, psiClasses);
        }
    }


    /**
     * Returns an empty panel when the class has no APIs; only in the other case is the tree field
     * replaced.
     */
    private JPanel createPanel(PsiClass aClass) {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // Collects for this one class only.
        List<ApiService> serviceList = ApiServiceCollector.collect(Lists.newArrayList(aClass), aClass.getProject());
        // The Boolean is unboxed later by the renderer.
        Boolean showComment = FastRequestCurrentProjectLocalConfigComponent.getInstance(aClass.getProject()).getState().getShowComment();
        // 添加树形结构
        if (!serviceList.isEmpty()) {
            // Flattens every service's methods into one list, in service order.
            List<ApiService.ApiMethod> methodList = serviceList.stream().flatMap(service -> service.getApiMethodList().stream()).toList();
            tree = new ApiTree();
            tree.setCellRenderer(new ApiTreeCellRenderer(showComment));
            // 添加双击监听器
            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only a double click of the left button navigates.
                    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                        // 双击事件处理
                        navigateToSelectedMethod(tree, aClass.getProject());
                    }
                }
            });
            // 添加回车事件
            tree.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    // Enter arrives as a typed newline character.
                    if (e.getKeyChar() == '\n') {
                        // 回车事件处理
                        navigateToSelectedMethod(tree, aClass.getProject());
                    }
                }
            });
            // The root is labelled with the class's simple name.
            ApiTreeRoot root = new ApiTreeRoot(aClass.getName()) {
            };
            // Every method becomes a direct child of the root, so the tree is one level deep.
            for (ApiService.ApiMethod method : methodList) {
                DefaultMutableTreeNode methodNode = new ApiMethodNode(method);
                root.add(methodNode);
            }
            tree.setModel(new DefaultTreeModel(root));
            TreeUIHelper.getInstance().installTreeSpeedSearch(tree, (TreePath treePath) -> {
                // Speed search matches a row by its node's user object text; rows that are not
                // ApiTreeNode give null and are not searched.
                if (treePath.getLastPathComponent() instanceof ApiTreeNode node) {
                    return node.getUserObject().toString();
                } else {
                    return null;
                }
            }, true);
            JScrollPane jScrollPane = ScrollPaneFactory.createScrollPane(tree);
            panel.add(jScrollPane, BorderLayout.CENTER);
        }
        return panel;
    }

    /**
     * Checks six annotation groups in a fixed order and stops at the first annotation found; the
     * result only says whether any was found, not which group.
     */
    private boolean isApiClass(@NotNull PsiElement psiElement) {
        PsiClass parent = (PsiClass) psiElement.getParent();
        PsiAnnotation psiAnnotation = null;
        for (Constant.SpringMappingConfig springConfig : Constant.SpringMappingConfig.values()) {
            // Looks the annotation up by the enum entry's code.
            psiAnnotation = parent.getAnnotation(springConfig.getCode());
            if (psiAnnotation != null) {
                break;
            }
        }
        if (psiAnnotation == null) {
            for (Constant.SpringControllerConfig springConfig : Constant.SpringControllerConfig.values()) {
                psiAnnotation = parent.getAnnotation(springConfig.getCode());
                if (psiAnnotation != null) {
                    break;
                }
            }
        }
        if (psiAnnotation == null) {
            for (Constant.SpringFeignConfig springConfig : Constant.SpringFeignConfig.values()) {
                psiAnnotation = parent.getAnnotation(springConfig.getCode());
                if (psiAnnotation != null) {
                    break;
                }
            }
        }
        if (psiAnnotation == null) {
            for (Constant.JaxRsMappingMethodConfig jaxRsConfig : Constant.JaxRsMappingMethodConfig.values()) {
                psiAnnotation = parent.getAnnotation(jaxRsConfig.getCode());
                if (psiAnnotation != null) {
                    break;
                }
            }
        }
        if (psiAnnotation == null) {
            for (Constant.SolonMappingConfig solonConfig : Constant.SolonMappingConfig.values()) {
                psiAnnotation = parent.getAnnotation(solonConfig.getCode());
                if (psiAnnotation != null) {
                    break;
                }
            }
        }
        if (psiAnnotation == null) {
            for (Constant.SolonControllerConfig solonConfig : Constant.SolonControllerConfig.values()) {
                psiAnnotation = parent.getAnnotation(solonConfig.getCode());
                if (psiAnnotation != null) {
                    break;
                }
            }
        }
        // 判断类上是否有接口相关注解
        return psiAnnotation != null;
    }

    private void navigateToSelectedMethod(ApiTree tree, Project project) {
        // A disabled tree ignores both double-click and Enter.
        if (!tree.isEnabled()) {
            return;
        }
        // 获取选中的节点
        if (!(tree.getLastSelectedPathComponent() instanceof ApiMethodNode apiNode)) {
            return;
        }
        PsiMethod psiMethod = apiNode.getApiMethod().getPsiMethod();
        PsiClass psiClass = apiNode.getApiMethod().getPsiClass();
        // 如果方法定义在当前类中，那么直接跳转
        if (psiMethod.getContainingClass().getQualifiedName().equals(psiClass.getQualifiedName())) {
            // 实现导航逻辑
            PsiNavigateUtil.navigate(psiMethod);
        } else {
            // 模拟点击左侧的撸取接口tabitem
            ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
            // Activation and selecting the first content tab happen only when the window is not
            // already active, so an open window keeps its current tab.
            if (toolWindow != null && !toolWindow.isActive()) {
                toolWindow.activate(null);
                Content content = toolWindow.getContentManager().getContent(0);
                assert content != null;
                toolWindow.getContentManager().setSelectedContent(content);
            }
            if (psiMethod != null) {
                // Selects the method under its collecting class in the tool window.
                ApiRefreshService.getInstance(project).select(psiClass, psiMethod);
            }
            String packageName = PsiUtil.getPackageName(psiMethod.getContainingClass());
            String methodName = psiMethod.getName();
            // The key mixes the declaring class's package with the collecting class's simple name;
            // package com.x, class UserController and method list give
            // api_com.x.UserController.list.
            CollectionConfiguration.CollectionDetail apiDetail = CollectionDetailStore.find(project, "api_" + packageName + "." + psiClass.getName() + "." + methodName);
            if (apiDetail != null) {
                // A stored entry is shown with the parameter group at its activeGroup index.
                ApiRefreshService.getInstance(project).showDetail(apiDetail, apiDetail.getApiParamGroup().get(apiDetail.getActiveGroup()));
            } else {
                // Without a stored entry the method is shown from its source.
                ApiRefreshService.getInstance(project).showMethod(false, psiMethod);
            }
        }
    }

    /**
     * Draws each row as its node text and icon, plus an optional gray method comment.
     */
    static private class ApiTreeCellRenderer extends ColoredTreeCellRenderer {
        private final Boolean showComment;

        public ApiTreeCellRenderer(Boolean showComment) {
            this.showComment = showComment;
        }

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            ApiTreeNode node = null;
            if (value instanceof ApiTreeNode) {
                node = (ApiTreeNode) value;
            }
            // Rows that are not ApiTreeNode are left blank.
            if (node == null) {
                return;
            }
            append(node.toString(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
            setIcon(node.getIcon(true));
            if (value instanceof ApiMethodNode) {
                String comment = ((ApiMethodNode) value).getComment();
                if (StringUtils.isNotBlank(comment)) {
                    // The gray comment appears only when the project setting is on, but the
                    // tooltip is set for every non-blank comment.
                    if (showComment) {
                        append(" [" + comment + "]", SimpleTextAttributes.GRAY_SMALL_ATTRIBUTES);
                    }
                    setToolTipText(comment);
                }
            }
            // Highlights the current speed-search match inside the text appended above, so it must
            // come after the appends.
            SpeedSearchUtil.applySpeedSearchHighlighting(this, this, false, true);
        }
    }
}
