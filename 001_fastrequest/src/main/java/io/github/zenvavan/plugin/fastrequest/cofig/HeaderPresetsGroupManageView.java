/*
 * A dialog for managing the header presets held in the project-local config: it lists them by
 * group name and lets the user add, edit, delete and reorder them. The tree is flat under a hidden
 * root, and its children follow the preset list order. Because of this, a visible row index is
 * also the index into presets. Each toolbar action changes presets, calls refreshTree to rebuild
 * the tree from the list, and then selects the affected row. The preset scope is passed through to
 * HeaderPresetDialog for add and edit.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.HeaderPreset;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HeaderPresetsGroupManageView extends DialogWrapper {

    private final Project project;
    private FunctionTree tree;
    /**
     * The preset list taken from the project-local config state. Tree rows are built from it, and
     * the toolbar actions change it in place.
     */
    private List<HeaderPreset> presets;

    /**
     * Passed unchanged to each HeaderPresetDialog opened from this view.
     */
    private final String presetScope;

    public HeaderPresetsGroupManageView(Project project, String presetScope) {
        super(project, false);
        this.project = project;
        this.presetScope = presetScope;
        // init builds the dialog contents through createCenterPanel, which assigns tree. It must
        // therefore run before the focus task below touches tree.
        init();
        setSize(650, 650);
        setTitle(LocalizationUtil.getMessage("ManagePresetsManage"));
        // Requests focus for the tree from a background thread after a 500 ms wait. An interrupt
        // during the wait is rethrown as a RuntimeException.
        ThreadUtil.execAsync(
                () -> {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    tree.requestFocusInWindow();
                }
        );
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        presets = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getHeaderPresets();
        List<String> presetGroupNames = presets.stream().map(HeaderPreset::getGroupName).toList();
        tree = new FunctionTree();
        // 隐藏根节点
        tree.setRootVisible(false);
        tree.setCellRenderer(new MyCellRenderer());
        // An empty anonymous subclass serves as the hidden root. Each preset adds one StringNode
        // child, in list order, labelled with its group name.
        ApiTreeNode<String> root = new ApiTreeNode<>("") {
        };
        for (String pknName : presetGroupNames) {
            root.add(new StringNode(pknName));
        }

        DefaultTreeModel model = new DefaultTreeModel(root);
        tree.setModel(model);
        // Speed search matches on the group name of StringNode rows. Any other node returns null
        // and is never matched.
        TreeUIHelper.getInstance().installTreeSpeedSearch(tree, treePath -> {
            if (treePath.getLastPathComponent() instanceof StringNode) {
                Object userObject = ((StringNode) treePath.getLastPathComponent()).getUserObject();
                return userObject.toString();
            }
            return null;
        }, true);
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(tree);
        decorator.setEditAction((AnActionButton t) -> {
                    // The lead row doubles as the preset index because the tree is flat. With no
                    // selection it is -1, so the action returns early.
                    int rowIndex = tree.getLeadSelectionRow();
                    if (rowIndex < 0 || rowIndex >= presets.size()) {
                        return;
                    }
                    HeaderPreset preset = presets.get(rowIndex);
                    HeaderPresetDialog headerPresetDialog = new HeaderPresetDialog("Modify", project, this.presetScope, preset);
                    if (headerPresetDialog.showAndGet()) {
                        // The edited preset replaces the old one at the same index, so the preset
                        // keeps its position and its row.
                        presets.set(rowIndex, headerPresetDialog.buildPreset());
                        refreshTree();
                        tree.setSelectionRow(rowIndex);
                    }
                })
                .setRemoveAction(t -> {
                            if (Messages.showOkCancelDialog("Delete it?", "Delete", "Delete", "Cancel", Messages.getInformationIcon()) != Messages.OK) {
                                return;
                            }
                            int[] selectedRows = tree.getSelectionRows();
                            if (selectedRows == null) {
                                return;
                            }
                            if (selectedRows.length > 0) {
                                // Indices are removed highest first so that earlier removals do
                                // not shift later ones. For example, selected rows 1 and 3 remove
                                // index 3 and then index 1.
                                List<Integer> deleteIndices = Arrays.stream(selectedRows).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                                // 忽略超出预设列表范围的行索引
                                deleteIndices.removeIf(i -> i > presets.size() - 1);
                                // Mapping to int selects the by-index overload of presets::remove
                                // rather than removal by object.
                                deleteIndices.stream().mapToInt(i -> i).forEach(presets::remove);
                                refreshTree();
                                // Selection moves to the row above the first entry of
                                // selectedRows, with a floor of row 0. For example, if
                                // selectedRows[0] is 2, row 1 becomes selected.
                                tree.setSelectionRow(Math.max(selectedRows[0] - 1, 0));
                            }
                        }
                )
                .setAddAction(button -> {
                    HeaderPresetDialog jsonFieldMappingDialog = new HeaderPresetDialog("Add", project, this.presetScope);
                    if (jsonFieldMappingDialog.showAndGet()) {
                        HeaderPreset headerPreset = jsonFieldMappingDialog.buildPreset();

                        // A new preset goes to the end of the list, which is also the last tree
                        // row after the refresh, so that row is selected.
                        presets.add(headerPreset);
                        refreshTree();
                        tree.setSelectionRow(presets.size() - 1);
                    }
                })
                .setMoveUpAction(button -> {
                    // Swaps the lead row's preset with the one above it, then selects the preset
                    // at its new row.
                    int rowIndex = tree.getLeadSelectionRow();
                    HeaderPreset originPreset = presets.get(rowIndex);
                    HeaderPreset preset = presets.get(rowIndex - 1);
                    presets.set(rowIndex - 1, originPreset);
                    presets.set(rowIndex, preset);
                    refreshTree();
                    tree.setSelectionRow(rowIndex - 1);
                })
                .setMoveDownAction(button -> {
                    // The same swap as move up, but with the preset below.
                    int rowIndex = tree.getLeadSelectionRow();
                    HeaderPreset originPreset = presets.get(rowIndex);
                    HeaderPreset preset = presets.get(rowIndex + 1);
                    presets.set(rowIndex + 1, originPreset);
                    presets.set(rowIndex, preset);
                    refreshTree();
                    tree.setSelectionRow(rowIndex + 1);
                })
                .setToolbarPosition(ActionToolbarPosition.TOP)
        ;
        JPanel decoratorPanel = decorator.createPanel();
        decoratorPanel.setMinimumSize(new Dimension(550, 550));
        decoratorPanel.setPreferredSize(new Dimension(550, 550));
        return UI.PanelFactory.grid().splitColumns()
                .add(UI.PanelFactory.panel(decoratorPanel).withComment(LocalizationUtil.getMessage("HeaderPresetsDesc"), true))
                .createPanel();
    }


    /**
     * Builds a new model from presets instead of editing existing nodes, so after any change the
     * rows match the list order. Each caller then selects the row it changed.
     */
    private void refreshTree() {
        ApiTreeNode<String> root = new ApiTreeNode<>("") {
        };
        for (HeaderPreset preset : presets) {
            root.add(new StringNode(preset.getGroupName()));
        }
        DefaultTreeModel model = new DefaultTreeModel(root);
        tree.setModel(model);
    }

    /**
     * Draws any ApiTreeNode with its toString text and highlights speed-search matches; any other
     * value is drawn empty.
     */
    private static class MyCellRenderer extends ColoredTreeCellRenderer {

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            ApiTreeNode<?> node = null;
            if (value instanceof ApiTreeNode) {
                node = (ApiTreeNode<?>) value;
            }
            if (node == null) {
                return;
            }
            append(node.toString(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
            SpeedSearchUtil.applySpeedSearchHighlighting(this, this, false, true);
        }
    }
}
