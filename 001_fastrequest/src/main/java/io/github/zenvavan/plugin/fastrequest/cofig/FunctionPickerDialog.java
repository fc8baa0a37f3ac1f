/*
 * Dialog that lists the configured functions as a flat tree of name and description, offers speed
 * search, and reports the name of the selected function. The list is copied from application state
 * when the dialog is created. Each visible row maps one-to-one onto that list, so the selected row
 * index is used directly as a list index. After construction, a delayed background task moves
 * keyboard focus into the tree.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.speedSearch.SpeedSearchUtil;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.AutoCompleteModel;
import io.github.zenvavan.plugin.fastrequest.ui.DescriptionLabel;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FunctionPickerDialog extends DialogWrapper {
    private FunctionTree tree;

    /**
     * Field initializers run after `super(...)` returns but before the constructor body, so this
     * list is ready before `init()` calls `createCenterPanel`.
     */
    List<AutoCompleteModel> autoCompleteModels = FastRequestComponent.getInstance()
            .getState().getFunctionMethodList()
            .stream()
            .map(function -> new AutoCompleteModel(function.getName(), function.getDesc()))
            .collect(Collectors.toList());

    public FunctionPickerDialog(Project project) {
        super(project, false);
        // `init()` builds the center panel and assigns `tree`, so it must come before the async
        // focus request that dereferences `tree`.
        init();
        setSize(550, 550);
        setTitle("Function");
        // Waits 500 ms on a pool thread before requesting focus; if the wait is interrupted, the
        // exception is rethrown as a RuntimeException on that thread.
        ThreadUtil.execAsync(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            tree.requestFocusInWindow();
        });
    }

    @NotNull
    @Override
    protected Action getOKAction() {
        // Only the button label changes; the inherited OK behaviour is kept.
        Action A = super.getOKAction();
        A.putValue(Action.NAME, "Use");
        return A;
    }

    @NotNull
    @Override
    protected Action getCancelAction() {
        Action A = super.getCancelAction();
        A.putValue(Action.NAME, "Close");
        return A;
    }

    public String getSelectedFunctionName() {
        // With the root hidden and every function a direct child of it, row i is list index i. For
        // example, selecting the third visible row gives row 2 and returns
        // `autoCompleteModels.get(2)`. The method returns null when nothing is selected.
        int[] selectionRows = tree.getSelectionModel().getSelectionRows();
        if (selectionRows.length > 0) {
            return autoCompleteModels.get(selectionRows[0]).getName();
        }
        return null;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        tree = new FunctionTree();
        tree.setRootVisible(false);
        tree.setCellRenderer(new FunctionCellRenderer());
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        // Single selection means only `selectionRows[0]` can ever be set.
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(selectionModel);
        // This root only anchors the children; `setRootVisible(false)` keeps it out of the rows.
        AutoCompleteModel root = new AutoCompleteModel("Function", "Function");
        ApiTreeNode<AutoCompleteModel> rootNode = new ApiTreeNode<AutoCompleteModel>(root) {};
        for (AutoCompleteModel autoCompleteModel : autoCompleteModels) {
            // Children are added in list order, which preserves the row-to-index mapping.
            rootNode.add(new ApiTreeNode<AutoCompleteModel>(autoCompleteModel) {});
        }
        tree.setModel(new DefaultTreeModel(rootNode));
        // Speed search matches on the function name, but only for nodes that are `StringNode`. Any
        // other node yields null and so cannot match.
        TreeUIHelper.getInstance().installTreeSpeedSearch(tree, treePath -> {
            if (treePath.getLastPathComponent() instanceof StringNode) {
                return ((AutoCompleteModel) ((ApiTreeNode) treePath.getLastPathComponent()).getUserObject()).getName();
            }
            return null;
        }, true);
        // The decorator wraps the tree in a panel, and the localized usage description sits
        // beneath it.
        JPanel jPanel = ToolbarDecorator.createDecorator(tree).createPanel();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(jPanel, BorderLayout.CENTER);
        panel.add(new DescriptionLabel(LocalizationUtil.getMessage("FunctionUseDesc")), BorderLayout.SOUTH);
        return panel;
    }

    private static class FunctionCellRenderer extends ColoredTreeCellRenderer {
        public FunctionCellRenderer() {}

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                          int row, boolean hasFocus) {
            // Values that are not `ApiTreeNode` are left blank.
            ApiTreeNode<AutoCompleteModel> node = null;
            if (value instanceof ApiTreeNode) {
                node = (ApiTreeNode<AutoCompleteModel>) value;
            }

            if (node == null) {
                return;
            }
            AutoCompleteModel autoCompleteModel = (AutoCompleteModel) node.getValue();
            // The name is drawn in regular style, followed by a fixed gap and the description in
            // gray.
            append(autoCompleteModel.getName(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
            append("      ");
            append(autoCompleteModel.getDesc(), SimpleTextAttributes.GRAY_ATTRIBUTES);
            // Highlighting runs after the fragments are appended so that it can mark matches
            // inside them.
            SpeedSearchUtil.applySpeedSearchHighlighting(this, this, false, true);
        }
    }
}
