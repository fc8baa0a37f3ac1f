/*
 * Shows one environment group's variable mappings as a flat tree with single selection, where the
 * user can add, edit or remove entries and pick one. The constructor takes two lists for the
 * group: one from the in-memory component state, which drives the tree and the selection, and one
 * from the configuration loaded through ProjectConfigs. Each add, edit or remove changes both
 * lists and then writes savedConfiguration back through ProjectConfigs. Tree row n always shows
 * environmentMappings.get(n), because the root is hidden and every child is a leaf. That is why
 * refreshTree rebuilds the whole model after every list change.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.TreeUIHelper;
import com.intellij.ui.speedSearch.SpeedSearchUtil;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnvironmentVariableUseDialog extends DialogWrapper {

    private final Project project;

    /**
     * Component state whose group list backs environmentMappings; it is read only in the
     * constructor.
     */
    private FastRequestCurrentProjectEnvironmentConfiguration configuration;
    private final FastRequestCurrentProjectEnvironmentConfiguration savedConfiguration;
    /**
     * Source of the tree rows, in list order, so a row index can be used directly as a list index.
     */
    private final List<DataMapping> environmentMappings;
    /**
     * Matched to environmentMappings by type on edit and remove, and persisted as part of
     * savedConfiguration.
     */
    private final List<DataMapping> savedMappings;

    private FunctionTree variableTree;

    public EnvironmentVariableUseDialog(Project project, String groupName) {
        super(project, false);

        this.project = project;
        // environmentMappings comes from the in-memory project state and savedMappings from the
        // configuration loaded from disk, which is what gets saved; a group that is absent gets
        // its list put into each map, unless no group is chosen.
        FastRequestCurrentProjectEnvironmentLocalComponent component = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project);
        this.configuration = component.getState();
        //获取本地的
        this.environmentMappings = groupName == null ? new ArrayList<>() : this.configuration.getEnvironment()
                .computeIfAbsent(groupName, group -> new ArrayList<>());

        //获取已经保存到disk文件中的
        this.savedConfiguration = ProjectConfigs.loadEnvironmentConfig(this.project);
        // With a null groupName this list is detached from savedConfiguration, so the saves below
        // never include what is added to it.
        this.savedMappings = groupName == null ? new ArrayList<>() : this.savedConfiguration.getEnvironment()
                .computeIfAbsent(groupName, group -> new ArrayList<>());

        // init() builds the center panel, so variableTree exists only after this call, and the
        // focus task below depends on it.
        init();
        setSize(550, 550);
        setTitle(LocalizationUtil.getMessage("EnvironmentVariables"));
        //聚焦到项目树
        ThreadUtil.execAsync(() -> {
            try {
                // The half-second wait runs on a Hutool pool thread, not the UI thread; an
                // interrupt ends that task with a RuntimeException.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            variableTree.requestFocusInWindow();
        });
    }

    @Override
    protected @NotNull Action getOKAction() {
        Action okAction = super.getOKAction();
        // Only the label changes; pressing it still closes the dialog with the OK exit code.
        okAction.putValue(Action.NAME, "Use");
        return okAction;
    }

    @Override
    protected @NotNull Action getCancelAction() {
        Action cancelAction = super.getCancelAction();
        cancelAction.putValue(Action.NAME, "Close");
        return cancelAction;
    }

    /**
     * With single selection there is at most one row, e.g. selecting the third row returns
     * environmentMappings.get(2); no selected row gives null.
     */
    public DataMapping getSelectedMapping() {
        int[] rows = variableTree.getSelectionModel().getSelectionRows();
        if (rows.length > 0) {
            return environmentMappings.get(rows[0]);
        }
        return null;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        variableTree = new FunctionTree();
        // The root is hidden, so the top-level leaves start at row 0 and match list indices.
        variableTree.setRootVisible(false);
        variableTree.setCellRenderer(new FunctionTreeCellRenderer());
        DefaultTreeSelectionModel treeSelectionModel = new DefaultTreeSelectionModel();
        treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        variableTree.setSelectionModel(treeSelectionModel);

        // An empty-text root node, built the same way refreshTree builds it.
        ApiTreeNode<String> root = new ApiTreeNode<String>("") {
        };

        for (DataMapping environmentMapping : environmentMappings) {
            // Each label is "type : value", so a mapping of type HOST and value localhost shows as
            // "HOST : localhost".
            root.add(new StringNode(environmentMapping.getType() + " : " + environmentMapping.getValue()));
        }

        variableTree.setModel(new DefaultTreeModel(root));

        //添加搜索功能
        TreeUIHelper.getInstance().installTreeSpeedSearch(variableTree, (treePath) -> {
            // Speed search matches on the label text; other paths, such as the root, give null and
            // are not matched.
            if (treePath.getLastPathComponent() instanceof StringNode) {
                return ((StringNode) treePath.getLastPathComponent()).getUserObject().toString();
            }
            return null;
        }, true);

        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(variableTree);
        toolbarDecorator.setEditAction(anActionButton -> {
            // 获取选中的数据
            int selectedRow = variableTree.getLeadSelectionRow();

            // A lead row of -1 means nothing is selected; the upper bound keeps the index inside
            // environmentMappings.
            if (selectedRow < 0 || selectedRow >= environmentMappings.size()) {
                return;
            }

            DataMapping selectedData = environmentMappings.get(selectedRow);

            KeyValueDialog dialog = new KeyValueDialog("Modify", false, selectedData);

            if (dialog.showAndGet()) {
                // On edit both lists are updated and the configuration is saved, as for add and
                // remove.
                DataMapping dataMapping = dialog.getDataMapping();
                environmentMappings.set(selectedRow, dataMapping);
                // Saved entries are matched by the old type, so changing the type in the dialog
                // still replaces them, e.g. editing HOST to API swaps each saved HOST entry for
                // the new API mapping.
                savedMappings.replaceAll(t -> t.getType().equals(selectedData.getType()) ? dataMapping : t);
                refreshTree();
                // setModel in refreshTree clears the selection, so the edited row is selected
                // again.
                variableTree.setSelectionRow(selectedRow);

                //保存配置到工程文件
                ProjectConfigs.saveEnvironmentConfig(project, savedConfiguration);
            }

        }).setAddAction((anActionButton) -> {
            KeyValueDialog dialog = new KeyValueDialog("Add", false);

            if (dialog.showAndGet()) {

                DataMapping dataMapping = dialog.getDataMapping();

                // The same DataMapping object goes into both lists.
                environmentMappings.add(dataMapping);

                //添加到存储工程级配置文件中的数据
                savedMappings.add(dataMapping);

                refreshTree();
                // The new entry is the last row, index size - 1.
                variableTree.setSelectionRow(environmentMappings.size() - 1);

                //保存配置到工程文件
                ProjectConfigs.saveEnvironmentConfig(project, savedConfiguration);
            }

        }).setRemoveAction(anActionButton -> {
            // Nothing is changed unless the user confirms with OK.
            if (Messages.showOkCancelDialog("Delete it?", "Delete", "Delete", "Cancel", Messages.getInformationIcon()) == Messages.OK) {
                //删除项目树
                int[] selectionRows = variableTree.getSelectionRows();
                if (selectionRows == null) return;

                if (selectionRows.length > 0) {
                    //由于删除元素,导致索引改变,所以要从后向前删除
                    List<Integer> rows = Arrays.stream(selectionRows)
                            .boxed()
                            .sorted(Comparator.reverseOrder())
                            .collect(Collectors.toList());

                    // Saved entries are removed by type for every selected row before
                    // environmentMappings shrinks.
                    rows.stream().mapToInt(Integer::intValue).forEach(r -> {
                        // Looked up before any index removal, while rows still match list
                        // positions.
                        DataMapping dataMapping = environmentMappings.get(r);
                        //从持久化对象中删除
                        savedMappings.removeIf(t -> t.getType().equals(dataMapping.getType()));
                    });
                    //从环境参数列表中删除
                    rows.stream().mapToInt(Integer::intValue).forEach(environmentMappings::remove);

                    refreshTree();

                    // Selects the row above the first deleted one, clamped at 0: deleting row 2
                    // selects row 1, and deleting row 0 selects the new row 0.
                    variableTree.setSelectionRow(Math.max(selectionRows[0] - 1, 0));

                    //保存配置到工程文件
                    ProjectConfigs.saveEnvironmentConfig(project, savedConfiguration);
                }


            }

        }).setToolbarPosition(ActionToolbarPosition.TOP);

        JPanel createPanel = toolbarDecorator.createPanel();
        createPanel.setMaximumSize(new Dimension(300, 300));
        createPanel.setPreferredSize(new Dimension(300, 300));

        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(createPanel);
        scrollPane.setMaximumSize(new Dimension(400, 400));
        scrollPane.setPreferredSize(new Dimension(400, 400));

        // Single-column grid holding the scroll pane with a localized note below it.
        return UI.PanelFactory.grid()
                .splitColumns()
                .add(UI.PanelFactory.panel(scrollPane).withComment(LocalizationUtil.getMessage("EnvironmentVariablesReplaceComment"), false)).createPanel();

    }

    /**
     * Rebuilds the same node structure as createCenterPanel from the current list, keeping rows
     * aligned with list indices.
     */
    private void refreshTree() {
        ApiTreeNode<String> root = new ApiTreeNode<String>("") {
        };

        for (DataMapping environmentMapping : environmentMappings) {
            root.add(new StringNode(environmentMapping.getType() + " : " + environmentMapping.getValue()));
        }
        variableTree.setModel(new DefaultTreeModel(root));
    }

    /**
     * Draws each ApiTreeNode's text in plain style; values of any other type render empty.
     */
    private static class FunctionTreeCellRenderer extends ColoredTreeCellRenderer {

        @Override
        public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            ApiTreeNode<?> node = null;
            if (value instanceof ApiTreeNode) {
                node = (ApiTreeNode<?>) value;
            }
            if (node == null) {
                return;
            }

            this.append(node.toString(), SimpleTextAttributes.REGULAR_ATTRIBUTES);

            // Highlights the characters matched by the speed search installed on the tree.
            SpeedSearchUtil.applySpeedSearchHighlighting(this, this, false, true);
        }
    }

}
