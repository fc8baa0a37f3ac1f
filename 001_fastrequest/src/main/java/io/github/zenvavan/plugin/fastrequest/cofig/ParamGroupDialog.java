/*
 * Shows the parameter group names as a one-column tree table under a visible Root node and lets
 * the user delete or activate groups. The constructor reads the current group from the project's
 * local configuration, and createCenterPanel builds the table through createToolbarPanel and
 * createTreeTable. Deleting calls removeParamGroup on the given DocGenerator, then drops the node
 * from the tree. Double-clicking a group calls selectParamGroup and marks that name as the
 * highlighted group. When closeOnSelect is set, it also closes the dialog and selects the first
 * content of the Fast Request tool window.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.TreeTableSpeedSearch;
import com.intellij.ui.content.Content;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeColumnInfo;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParamGroupDialog extends DialogWrapper {
    private final Project project;
    private final DocGenerator paramGroupService;
    private TreeTable treeTable;
    private Tree tree;
    private final List<String> groupNames;
    /**
     * Name the renderer highlights; it starts from the local configuration and is replaced on each
     * double-click, so the highlight follows choices made in this dialog.
     */
    private String currentParamGroup;
    private final Boolean closeOnSelect;

    public ParamGroupDialog(@Nullable Project project, DocGenerator paramGroupService, List<String> groupNames, Boolean closeOnSelect) {
        // The false argument is DialogWrapper's canBeParent flag.
        super(project, false);
        assert project != null;
        this.project = project;
        FastRequestCurrentProjectLocalConfiguration localConfiguration = FastRequestCurrentProjectLocalConfigComponent.getInstance(this.project).getState();

        this.paramGroupService = paramGroupService;
        this.groupNames = groupNames;
        this.currentParamGroup = localConfiguration.getCurrentParamGroup();
        this.closeOnSelect = closeOnSelect;
        // init() comes after the fields are set because it builds the center panel, which reads
        // groupNames and currentParamGroup.
        init();
        this.setSize(300, 300);
        this.setTitle(LocalizationUtil.getMessage("ApiParamGroup"));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        var toolbarPanel = this.createToolbarPanel();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(toolbarPanel, BorderLayout.CENTER);
        return panel;
    }

    private JPanel createToolbarPanel() {
        treeTable = createTreeTable();
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(treeTable, null);

        decorator.setMoveDownAction(null)
                .setMoveUpAction(null)
                .setRemoveActionUpdater(e -> {
                    int selectedRow = treeTable.getSelectedRow();
                    // Row 0 is the Root node and row 1 the first entry of groupNames, while -1
                    // means nothing is selected; removal is also blocked while a cell is being
                    // edited.
                    return !treeTable.isEditing() && selectedRow != 1 && selectedRow != 0 && selectedRow != -1; // Default 项目不允许删除
                })
                .setAddAction(null)
                .setRemoveAction(o -> {
                    int selectedRow = treeTable.getSelectedRow();
                    // Maps the table row back to its tree node through the model; each node in
                    // this tree is a ParamGroupNode.
                    ParamGroupNode selectedNode = (ParamGroupNode) ((ListTreeTableModelOnColumns) treeTable.getTableModel()).getRowValue(selectedRow);
                    String name = selectedNode.getName();
                    // The service is told first, then the node is detached from its parent and the
                    // table is repainted later on the event thread, so the removed name disappears
                    // from view.
                    paramGroupService.removeParamGroup(name);

                    // 获取当前选定节点的父节点
                    ParamGroupNode parentNode = (ParamGroupNode) selectedNode.getParent();
                    parentNode.remove(selectedNode);
                    SwingUtilities.invokeLater(treeTable::updateUI);
                }).setToolbarPosition(ActionToolbarPosition.TOP);

        final var panel = decorator.createPanel();
        panel.setMinimumSize(new Dimension(0, 300));
        panel.setPreferredSize(new Dimension(0, 300));

        return UI.PanelFactory
                .panel(panel)
                .withComment(LocalizationUtil.getMessage("ToggleWithDoubleClick"))
                .createPanel();
    }


    private TreeTable createTreeTable() {
        ParamGroupNode root = new ParamGroupNode();
        root.setName("Root");
        // Each group becomes a direct child of Root in the given order, so the tree has a single
        // level below Root.
        groupNames.forEach(groupName -> root.add(new ParamGroupNode(groupName)));
        ColumnInfo<?, ?>[] columns = {
                new TreeColumnInfo("Group Name") {
                }
        };
        ListTreeTableModelOnColumns model = new ListTreeTableModelOnColumns(root, columns);
        TreeTableView treeTableView = new TreeTableView(model) {

            @Override
            public Object getValueAt(final int row, final int column) {
                // Each cell shows only the node's name, whatever the column.
                return ((ParamGroupNode) ((ListTreeTableModelOnColumns) getTableModel()).getRowValue(row)).getName();
            }

            @Override
            public boolean isCellEditable(final int row, final int column) {
                var paramGroupNode = ((ParamGroupNode) ((ListTreeTableModelOnColumns) getTableModel()).getRowValue(row));
                // A group named Default cannot be renamed in place.
                return !"Default".equals(paramGroupNode.getName());
            }

            @Override
            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                ParamGroupNode paramGroupNode = ((ParamGroupNode) ((ListTreeTableModelOnColumns) getTableModel()).getRowValue(row));
                Component component = super.prepareRenderer(renderer, row, column);
                // Rows whose name equals currentParamGroup get the selected background; the others
                // keep the renderer's colors.
                if (currentParamGroup.equals(paramGroupNode.getName())) {
                    component.setBackground(ColorUtil.SELECTED_BACKGROUND);
                }
                return component;
            }
        };
        treeTableView.setDragEnabled(false);
        treeTableView.setRowSelectionAllowed(false);
        treeTableView.setCellSelectionEnabled(true);
        treeTableView.setRootVisible(true);
        treeTableView.getTableHeader().setReorderingAllowed(false);
        // 选择启用的参数组
        treeTableView.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                int selectedRow = treeTableView.getSelectedRow();
                // Root is checked before the click count, so any click on row 0 is ignored.
                if (selectedRow == 0) return; // 根节点点击不处理
                if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1) return; // 只关注双击左键事件
                ParamGroupNode selectedNode = (ParamGroupNode) ((ListTreeTableModelOnColumns) treeTableView.getTableModel()).getRowValue(selectedRow);
                String name = selectedNode.getName();
                paramGroupService.selectParamGroup(name);
                currentParamGroup = name;
                SwingUtilities.invokeLater(treeTableView::updateUI);

                // 根据参数决定是否关闭
                if (closeOnSelect) {
                    // doOKAction closes the dialog, then the tool window switches to its first
                    // content tab.
                    ParamGroupDialog.this.doOKAction();
                    ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
                    Content content = toolWindow.getContentManager().getContent(0);
                    assert null != content;
                    toolWindow.getContentManager().setSelectedContent(content);
                }
            }
        });

        tree = treeTableView.getTree();
        // Expanding from Root makes every group row visible when the dialog opens.
        TreeUtils.setSubtreeExpanded(tree, new TreePath(root), true);
        // 搜索
        TreeTableSpeedSearch treeTableSpeedSearch = new TreeTableSpeedSearch(treeTableView, path -> ((ParamGroupNode) ((TreePath) path).getLastPathComponent()).getName());
        // Speed search matches on node names, and its component, the same table, is returned as
        // the TreeTable.
        return (TreeTable) treeTableSpeedSearch.getComponent();
    }

}
