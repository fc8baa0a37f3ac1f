/*
 * Dialog that lists the stored custom functions in a flat, single-selection tree, with a "Use"
 * button for picking one. The constructor reads the list from the FastRequestComponent state
 * before init(), because init() builds the center panel, which fills the tree from that list. Each
 * function becomes a child of a hidden root, so tree row numbers match list indexes.
 * getSelectedFunctionName relies on that match after the dialog closes.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.ui.UI;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.CustomFunction;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CustomFunctionUseDialog extends DialogWrapper {

    private final Project project;
    /**
     * This is the same list the tree was built from. Its order must stay aligned with the tree
     * rows for selection lookups to work.
     */
    private List<CustomFunction> functionMethodList;
    private FunctionTree tree;

    public CustomFunctionUseDialog(Project project) {
        super(project, false);
        this.project = project;
        // Must be assigned before init(), since init() calls createCenterPanel, which iterates
        // this list.
        functionMethodList = FastRequestComponent.getInstance().getState().getFunctionMethodList();
        init();
        setSize(550, 550);
        setTitle(LocalizationUtil.getMessage("CommonHeader"));
        // give the dialog time to show before focusing the tree
        ThreadUtil.execAsync(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt during the wait is rethrown unchecked on the background thread, and
                // focus is then not requested.
                throw new RuntimeException(e);
            }
            this.tree.requestFocusInWindow();
        });
    }

    @Override
    protected @NotNull Action getOKAction() {
        Action action = super.getOKAction();
        // Only the button label changes; pressing it still closes the dialog with the OK exit
        // code.
        action.putValue(Action.NAME, "Use");
        return action;
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        FastRequestConfiguration config = FastRequestComponent.getInstance().getState();
        assert config != null;


        tree = new FunctionTree();
        DefaultTreeSelectionModel model = new DefaultTreeSelectionModel();
        model.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(model);
        tree.setRootVisible(false);

        tree.setCellRenderer(new CustomFunctionUseDialog.MyCellRenderer());

        // The root carries an empty string and is hidden by setRootVisible(false), so it never
        // appears as a row.
        ApiTreeNode root2 = new ApiTreeNode<String>("") {
        };
        for (CustomFunction customFunction : functionMethodList) {
            root2.add(new ApiTreeNode<CustomFunction>(customFunction) {
            });
        }
        tree.setModel(new DefaultTreeModel(root2));

        // Speed search gets text only for StringNode rows. For any other node the lambda returns
        // null, so that row offers no text to match.
        TreeUIHelper.getInstance().installTreeSpeedSearch(tree, treePath -> {
            if (treePath.getLastPathComponent() instanceof StringNode) {
                return ((StringNode) treePath.getLastPathComponent()).getUserObject().toString();
            }
            return null;
        }, true);


        JPanel treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());
        treePanel.add(tree, BorderLayout.CENTER);
        return UI.PanelFactory.grid().splitColumns().add(UI.PanelFactory.panel(treePanel).withComment("desc", false))
                .createPanel();
    }

    /**
     * With the hidden root and no nesting, row n is the nth function. Selecting the third row
     * gives rows [2] and returns functionMethodList.get(2).getName(). No selection returns null.
     */
    public String getSelectedFunctionName() {
        int[] selectionRows = tree.getSelectionModel().getSelectionRows();
        if (selectionRows.length == 1) {
            return functionMethodList.get(selectionRows[0]).getName();
        }
        return null;
    }


    /**
     * 统一Node Render的样式
     */
    private static class MyCellRenderer extends ColoredTreeCellRenderer {
        @Override
        public void customizeCellRenderer(
                @NotNull JTree tree,
                Object value,
                boolean selected,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus
        ) {
            ApiTreeNode node = null;
            if (value instanceof ApiTreeNode) node = (ApiTreeNode) value;
            if (node == null) return;


            // The cast holds for each visible row, because every child of the hidden root wraps a
            // CustomFunction.
            CustomFunction function = (CustomFunction) node.getValue();

            // The name is drawn in regular text. A non-blank description follows in gray brackets,
            // e.g. "trim   [remove spaces]".
            this.append(function.getName(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
            if (StringUtils.isNotBlank(function.getDesc())) {
                this.append("   [" + function.getDesc() + "]",
                        SimpleTextAttributes.GRAY_ATTRIBUTES);
            }
            this.setIcon(PluginIcons.METHOD);

            SpeedSearchUtil.applySpeedSearchHighlighting(this, this, false, true);
        }
    }
}
