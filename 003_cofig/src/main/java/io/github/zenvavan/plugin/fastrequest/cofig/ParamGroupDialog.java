/*
 * Dialog that lists parameter group names in a one-column tree table under a "Root" node. The
 * current group is marked by background color. The constructor reads the current group from the
 * project-local config, then init() builds the table through createCenterPanel. A left
 * double-click on a group makes it current through DocGenerator.selectParamGroup. The toolbar's
 * remove button deletes a group through removeParamGroup and then from the tree. When
 * closeOnSelect is set, selecting a group also closes the dialog and focuses the Fast Request tool
 * window.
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
    private final DocGenerator apiSyncService;

    private TreeTable table;
    private Tree tree;
    private final List<String> groupNames;

    private String currentParamGroup;

    private final Boolean closeOnSelect;

    public ParamGroupDialog(@Nullable Project project, DocGenerator apiSyncService, List<String> names, Boolean closeOnSelect) {
        super(project, false);
        // The parameter is marked nullable, but the dialog needs a project for the config lookup
        // and for finding the tool window on select.
        assert project != null;
        this.project = project;
        FastRequestCurrentProjectLocalConfiguration currentProjectLocalConfiguration = FastRequestCurrentProjectLocalConfigComponent.getInstance(this.project).getState();
        this.apiSyncService = apiSyncService;
        this.groupNames = names;
        // Must be non-null, since prepareRenderer calls equals on it for every row.
        // Double-clicking a group replaces it.
        this.currentParamGroup = currentProjectLocalConfiguration.getCurrentParamGroup();
        this.closeOnSelect = closeOnSelect;
        // init() builds the UI through createCenterPanel, so groupNames and currentParamGroup must
        // be assigned before this call.
        init();
        setSize(300, 300);
        setTitle(LocalizationUtil.getMessage("ApiParamGroup"));
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        JPanel panel2 = createTablePanel();
        JPanel basicPanel = new JPanel();
        basicPanel.setLayout(new BorderLayout());
        basicPanel.add(panel2, BorderLayout.CENTER);

        return basicPanel;
    }

    private JPanel createTablePanel() {
        table = createTable();

        ToolbarDecorator tableDecorator = ToolbarDecorator.createDecorator(table, null);

        tableDecorator
                .setMoveDownAction(null)
                .setMoveUpAction(null)
                .setRemoveActionUpdater(e -> {
                    int selectedRow = table.getSelectedRow();
                    // Row 0 is the root and row 1 the first name in groupNames. For names
                    // [Default, Dev], the rows are Root, Default and Dev, so only Dev can be
                    // removed. Removal is also blocked with no selection (-1) and while a cell is
                    // being edited.
                    return !table.isEditing() && !(selectedRow == 1) && !(selectedRow == 0) && !(selectedRow == -1);
                })
                .setAddAction(null)
                .setRemoveAction(anActionButton -> {
                    int selectedRow = table.getSelectedRow();
                    ParamGroupNode node = (ParamGroupNode) ((ListTreeTableModelOnColumns) table.getTableModel()).getRowValue(selectedRow);
                    String nodeName = node.getName();
                    // The service drops the group first, then the tree. The child index is read
                    // before parent.remove, because afterwards getIndex could not find the node,
                    // and nodesWereRemoved needs the original position.
                    apiSyncService.removeParamGroup(nodeName);
                    ParamGroupNode parent = (ParamGroupNode) node.getParent();
                    int nodeIndex = parent.getIndex(node);
                    parent.remove(node);
                    SwingUtilities.invokeLater(table::updateUI);
                    ((ListTreeTableModelOnColumns) table.getTableModel()).nodesWereRemoved(parent, new int[]{nodeIndex}, new Object[]{node});
                }).setToolbarPosition(ActionToolbarPosition.TOP);

        JPanel jPanel = tableDecorator.createPanel();
        jPanel.setMinimumSize(new Dimension(0, 300));
        jPanel.setPreferredSize(new Dimension(0, 300));
        return UI.PanelFactory.panel(jPanel).withComment(LocalizationUtil.getMessage("ToggleWithDoubleClick")).createPanel();
    }

    private TreeTable createTable() {

        // The root node named Root holds one child per group name, in list order, with duplicates
        // kept as separate rows.
        ParamGroupNode treeNodes = new ParamGroupNode();
        treeNodes.setName("Root");
        groupNames.forEach(e -> {
            ParamGroupNode groupNode = new ParamGroupNode(e);
            treeNodes.add(groupNode);
        });

        ColumnInfo<?, ?>[] columns = new ColumnInfo[]{
                // name列
                new TreeColumnInfo("Group Name") {
                }
        };

        ListTreeTableModelOnColumns listTreeTableModelOnColumns = new ListTreeTableModelOnColumns(treeNodes, columns);
        TreeTableView treeTableView = new TreeTableView(listTreeTableModelOnColumns) {

            @Override
            public Object getValueAt(int row, int column) {
                // Every column shows the node's name, so the single tree column displays the group
                // name.
                return ((ParamGroupNode) ((ListTreeTableModelOnColumns) this.getTableModel()).getRowValue(row)).getName();
            }

            @Override
            public final boolean isCellEditable(final int row, final int column) {
                // Any row whose name is exactly "Default" cannot be edited in place.
                return !"Default".equals(((ParamGroupNode) ((ListTreeTableModelOnColumns) this.getTableModel()).getRowValue(row)).getName());
            }

            @Override
            public @NotNull
            Component prepareRenderer(@NotNull TableCellRenderer tableCellRenderer, int row, int column) {
                ParamGroupNode node = (ParamGroupNode) this.getTableModel().getRowValue(row);
                Component comp = super.prepareRenderer(tableCellRenderer, row, column);
                // Only the row whose name equals currentParamGroup gets the selected background.
                // Other rows keep the renderer's own colors.
                if (ParamGroupDialog.this.currentParamGroup.equals(node.getName())) {
                    comp.setBackground(Colors.SELECTED_BACKGROUND);
                }
                return comp;
            }

        };

        treeTableView.setDragEnabled(false);
        // Row selection is off and cell selection on, so a click selects one cell. getSelectedRow
        // still reports that cell's row.
        treeTableView.setRowSelectionAllowed(false);
        treeTableView.setCellSelectionEnabled(true);
        treeTableView.setRootVisible(true);
        treeTableView.getTableHeader().setReorderingAllowed(false);

        treeTableView.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int selectRow = treeTableView.getSelectedRow();
                // 根节点不可选择
                if (selectRow == 0) {
                    return;
                }
                // Only a left-button double-click switches the group. The service is told first,
                // then currentParamGroup is updated so the renderer moves the highlight on the
                // later repaint.
                if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                    ParamGroupNode node = (ParamGroupNode) treeTableView.getTableModel().getRowValue(selectRow);
                    String nodeName = node.getName();
                    ParamGroupDialog.this.apiSyncService.selectParamGroup(nodeName);
                    ParamGroupDialog.this.currentParamGroup = nodeName;
                    SwingUtilities.invokeLater(treeTableView::updateUI);
                    // This branch closes the dialog with OK. It needs the Fast Request tool window
                    // to be registered and to have at least one content tab, which it then
                    // selects.
                    if (ParamGroupDialog.this.closeOnSelect) {
                        doOKAction();
                        ToolWindow fastRequest = ToolWindowManager.getInstance(project).getToolWindow("Fast Request");
                        Content content = fastRequest.getContentManager().getContent(0);
                        assert content != null;
                        fastRequest.getContentManager().setSelectedContent(content);
                    }
                }
            }
        });

        tree = treeTableView.getTree();

        // Expands from the root so every group row is visible. The row numbers checked in the
        // remove and click handlers rely on this.
        TreeUtilities.expandPath(tree, new TreePath(treeNodes), true);

        // Speed search matches typed text against node names. Its component is the tree table view
        // built above, cast back to TreeTable.
        return (TreeTable) new TreeTableSpeedSearch(treeTableView, path -> ((ParamGroupNode) ((TreePath) path).getLastPathComponent()).getName()).getComponent();
    }
}
