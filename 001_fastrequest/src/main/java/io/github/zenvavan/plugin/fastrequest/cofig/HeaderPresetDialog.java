/*
 * Provides a dialog for creating or editing a header preset, meaning a group name plus a list of
 * header rows with three columns: enabled, key and value. The table reads and writes straight into
 * `globalHeaderList`, overriding `getValueAt` and `setValueAt` rather than going through the
 * model. Each toolbar action first commits any open cell edit, then changes the list and installs
 * a fresh `ListTableModel` over it. When the mouse rests on a value cell that contains `{{...}}`,
 * the value is resolved against the active environment's variables and a 500 ms timer opens a
 * popup listing the resolved variables. After the dialog closes, `buildPreset` writes the group
 * name and the current list into a preset.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.ui.panel.PanelGridBuilder;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.MouseChecker;
import com.intellij.ui.JBColor;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.components.IconLabelButton;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.UI;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.HeaderPreset;
import io.github.zenvavan.plugin.fastrequest.ui.DescriptionLabel;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HeaderPresetDialog extends DialogWrapper {
    /**
     * Created in `createCenterPanel`, so `doValidate` and `buildPreset` need `init()` to have run
     * first.
     */
    private JTextField groupNameField;
    private Project project;

    private HeaderPreset preset;

    /**
     * Backing list for every table override and toolbar action. Each index the table passes in is
     * used directly against this list, so any model installed on the table must wrap this same
     * list.
     */
    private List<DataMapping> globalHeaderList;
    /**
     * Key into the project's environment map; the variables listed under this key are what
     * `{{name}}` values resolve to.
     */
    private String activeEnv;
    FastRequestCurrentProjectEnvironmentConfiguration config;

    private JBTable headerTable;
    // 悬停显示环境变量，有500ms的延迟
    private MouseEvent lastMouseEvent = null;
    /**
     * Table, event and resolved map saved by `handleCellHover` for the timer to pass to
     * `showEnvironmentPopup` when it fires.
     */
    private JBTable hoveredTable = null;
    private LinkedHashMap<String, String> hoverMap;
    /**
     * A Swing `Timer` repeats by default; `showEnvironmentPopup` stops it as its first step, so it
     * shows at most one popup per start.
     */
    private Timer hoverTimer = new Timer(500, e -> {
        showEnvironmentPopup(lastMouseEvent, hoveredTable, hoverMap);
    });
    /**
     * The last cell the mouse entered, with -1 meaning none. `handleCellHover` acts only when the
     * mouse moves into a different cell, so moving within one cell does not restart the timer.
     */
    private int hoverRow = -1;
    private int hoverColumn = -1;
    private Boolean popupEnabled = true;

    /**
     * Used for a new preset: the list starts empty and `preset` stays null, so `buildPreset`
     * creates one. The fields are assigned before `init()` because `init()` calls
     * `createCenterPanel`, which reads them.
     */
    public HeaderPresetDialog(String title, Project project, String activeEnv) {
        super(false);
        this.project = project;
        this.activeEnv = activeEnv;
        this.config = ProjectConfigs.loadEnvironmentConfig(project);
        this.globalHeaderList = new ArrayList<>();
        init();
        setSize(600, 500);
        setTitle(title);
    }

    /**
     * Used for editing an existing preset; `preset` must be non-null because its header list is
     * read here. The table then edits that same list object.
     */
    public HeaderPresetDialog(String title, Project project, String activeEnv,HeaderPreset preset) {
        super(false);
        this.project = project;
        this.preset = preset;
        this.activeEnv = activeEnv;
        this.globalHeaderList = preset.getHeaders();
        this.config = ProjectConfigs.loadEnvironmentConfig(project);
        init();
        setSize(500, 100);
        setTitle(title);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        groupNameField = new JTextField();
        // A null preset (the new-preset constructor) or an empty name leaves the field blank.
        if (preset != null && StringUtils.isNotEmpty(preset.getGroupName())) {
            groupNameField.setText(preset.getGroupName());
        }

        JPanel jPanel = new JPanel();
        jPanel.setLayout(new BorderLayout());

        JPanel upJPanel = new JPanel();
        BorderLayout upLayout = new BorderLayout();
        upJPanel.setLayout(upLayout);
        upJPanel.add(groupNameField, BorderLayout.NORTH);

        upJPanel.add(new DescriptionLabel(LocalizationUtil.getMessage("GroupName")), BorderLayout.SOUTH);
        jPanel.add(upJPanel, BorderLayout.NORTH);
        jPanel.add(createHeaderPanel(), BorderLayout.CENTER);
        return jPanel;
    }

    @Override
    protected ValidationInfo doValidate() {
        // `StringUtils.isEmpty` only rejects null or "", so a name of spaces passes validation.
        if (StringUtils.isEmpty(groupNameField.getText())) {
            return new ValidationInfo("Please set groupName");
        }
        return super.doValidate();
    }

    /**
     * Reuses the preset passed in, or creates one on first call. Headers are set from the current
     * field value, because Bulk Edit may have replaced the list the preset was built with.
     */
    public HeaderPreset buildPreset() {
        if (preset == null) {
            preset = new HeaderPreset();
        }
        preset.setGroupName(groupNameField.getText());
        preset.setHeaders(globalHeaderList);
        return preset;
    }

    public void updateColumnWidths(JBTable table) {
        // Column 0 (the checkbox) is fixed at 30 px, and the other two share the width 25%/65%.
        // For example, a 400 px table gives preferred widths of 100 and 260.
        table.getColumnModel().getColumn(0).setMinWidth(30);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth((int) Math.round(table.getWidth() * 0.25));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) Math.round(table.getWidth() * 0.65));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public ColumnInfo<Object, Object>[] createColumnInfos() {
        // Column Names
        List<String> lables = Lists.newArrayList("", "Key", "Value");
        ColumnInfo<Object, Object>[] columns = new ColumnInfo[lables.size()];
        for (int i = 0; i < lables.size(); i++) {
            columns[i] = new ColumnInfo<Object, Object>(lables.get(i)) {
                @Nullable
                public Object valueOf(Object o) {
                    return o;
                }
            };
        }
        return columns;
    }

    @SuppressWarnings("unchecked")
    public JBTable createHeaderTable() {
        // The model wraps `globalHeaderList` itself, so rows added to or removed from the list
        // appear once a model is built over it.
        ListTableModel model = new ListTableModel(createColumnInfos(), globalHeaderList);

        JBTable table = new JBTable(model) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // A new editor is built on each call. Column 0 gets a checkbox seeded from the
                // row's current `enabled` Boolean, and every other column gets a
                // `MultiLineCellEditor`.
                if (column == 0) {
                    Boolean value = (Boolean) this.getValueAt(row, column);
                    JCheckBox checkbox = new JCheckBox("", value);
                    return new DefaultCellEditor(checkbox);
                } else if (column == 2) {
                    return new MultiLineCellEditor();
                } else if (column == 1) {
                    return new MultiLineCellEditor();
                } else {
                    return new MultiLineCellEditor();
                }
            }


            @Override
            @NotNull
            public Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                // Column 0 bypasses the renderer and draws a fresh checkbox from the row's enabled
                // flag.
                if (column == 0) {
                    // 如果是第一列，使用复选框渲染
                    boolean b = globalHeaderList.get(row).getEnabled(); // 获取布尔值
                    return new JCheckBox("", b); // 使用 JCheckBox 显示
                } else if (column == 2) {
                    Component baseComponent = super.prepareRenderer(renderer, row, column);
                    String value = globalHeaderList.get(row).getValue();
                    // 处理动态变量
                    if (value.contains("{{$") && value.contains("}}")) {
                        LinkedHashMap<String, String> hoverMap = (LinkedHashMap<String, String>)
                                VariableTemplateUtil.resolveVariables(value).get(1);
                        if (!hoverMap.isEmpty()) {
                            baseComponent.setForeground(ColorUtil.DYNAMIC_VARIABLE_COLOR);
                        }
                        return baseComponent;
                    }
                    // 处理环境变量
                    else if (value.contains("{{") && value.contains("}}")) {
                        // A missing environment key falls back to an empty list, so nothing
                        // resolves and the text keeps the default color. While the hover timer is
                        // running the color is not applied.
                        List result =
                                EnvironmentVariableResolver.resolve(
                                        value, config.getEnvironment().getOrDefault(activeEnv, new ArrayList<>()));
                        LinkedHashMap<String, String> hoverMap = (LinkedHashMap<String, String>) result.get(1);
                        if (hoverMap.size() > 0 && !hoverTimer.isRunning()) {
                            baseComponent.setForeground(ColorUtil.ENV_VARIABLE_COLOR);
                        }
                        return baseComponent;
                    }
                }

                // Renderer components are reused across cells in Swing, so the foreground is reset
                // here. Otherwise a variable color would carry over into other cells and value
                // cells without braces.
                Component baseComponent = super.prepareRenderer(renderer, row, column);
                baseComponent.setForeground(JBColor.foreground());
                return baseComponent;
            }

            @Override
            public Object getValueAt(int row, int column) {

                // Returning "" for an empty list keeps the table from indexing into it.
                if (globalHeaderList.isEmpty()) {
                    // globalHeaderList is empty
                    return "";
                }
                DataMapping dataMapping = globalHeaderList.get(row);
                if (dataMapping == null) {
                    return "";
                }
                if (column == 0) {
                    return dataMapping.getEnabled();
                } else if (column == 1) {
                    // The Key column shows the mapping's `type` field, and Value shows its
                    // `value`.
                    return dataMapping.getType();
                } else {
                    return dataMapping.getValue();
                }
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                // Edits are trimmed before being stored. For column 0 the checkbox editor's
                // Boolean becomes "true" or "false", which `parseBoolean` turns back into the
                // flag; any other text stores false.
                String valueStr = value.toString().trim();
                DataMapping dataMapping = globalHeaderList.get(row);
                if (column == 0) {
                    dataMapping.setEnabled(Boolean.parseBoolean(valueStr));
                } else if (column == 1) {
                    dataMapping.setType(valueStr);
                } else {
                    dataMapping.setValue(valueStr);
                }
            }

        };
        table.setVisible(true);
        table.setDragEnabled(false);
        // Column order is fixed because every override picks the field by raw column index.
        table.getTableHeader().setReorderingAllowed(false);


        // 点击鼠标事件，隐藏弹出
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                popupEnabled = false;
                hoverTimer.stop();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                popupEnabled = false;
                hoverTimer.stop();
                hoverRow = -1;
                hoverColumn = -1;
            }
        });

        table.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // `rowAtPoint` gives -1 below the last row, and that case is filtered out before
                // the list is indexed.
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());

                if (column == 2 && row > -1) {
                    String value = globalHeaderList.get(row).getValue();
                    handleCellHover(table, e, row, column, value);
                } else {
                    // Moving onto any cell outside the value column records that cell and cancels
                    // a pending popup.
                    hoverRow = row;
                    hoverColumn = column;
                    popupEnabled = false;
                    hoverTimer.stop();
                }
            }
        });


        return table;
    }

    /**
     * Every action below starts with `stopTableEditing()`, so an open edit is written into the
     * list before the list changes. The list is changed directly rather than through the model,
     * which sends no change events, so each action installs a new model afterward.
     */
    private JPanel createHeaderPanel() {
        headerTable = createHeaderTable();
        updateColumnWidths(headerTable);
        headerTable.getEmptyText().setText("Key:token  Value:xxx");

        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(headerTable, null);
        toolbarDecorator.setMoveDownAction(null);
        toolbarDecorator.setMoveUpAction(null);
        toolbarDecorator.setAddAction(button -> {
                    stopTableEditing();
                    // Appends an empty key/value row and selects it so it can be typed into.
                    globalHeaderList.add(new DataMapping("", ""));
                    headerTable.setModel(new ListTableModel(createColumnInfos(), globalHeaderList));
                    headerTable.setRowSelectionInterval(globalHeaderList.size() - 1, globalHeaderList.size() - 1);
                    updateColumnWidths(headerTable);
                })
                .setRemoveAction(button -> {
                    stopTableEditing();
                    int result = Messages.showOkCancelDialog("Delete it?", "Delete", "Delete", "Cancel", Messages.getInformationIcon());
                    // In the IntelliJ `Messages` API, 0 is the OK button; any other result,
                    // including closing the dialog, cancels the delete.
                    if (result != 0) {
                        // not confirm
                        return;
                    }
                    int[] selected = headerTable.getSelectionModel().getSelectedIndices();
                    // Indices are removed highest first so that earlier removals do not shift the
                    // later ones; for example, selected [1,3] removes 3 and then 1. Indices past
                    // the end of the list are dropped. `mapToInt` makes `remove` take an int index
                    // rather than an object.
                    List<Integer> sort = Arrays.stream(selected).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                    sort.removeIf(e -> e > globalHeaderList.size() - 1);
                    sort.stream().mapToInt(e -> e).forEach(globalHeaderList::remove);
                    headerTable.setModel(new ListTableModel(createColumnInfos(), globalHeaderList));
                    // 多选选中
                    int index;

                    // Choosing the new selection: after a multi-row delete, row 0 is selected if
                    // any rows remain. After deleting row 0, row 0 is selected if a row remains.
                    // Otherwise the previous row is selected, so deleting row 3 selects row 2.
                    // Deleting the only row gives -1, and nothing is selected.
                    if (selected.length > 1 && globalHeaderList.size() > 0) {
                        index = 0;
                    } else if (selected[0] == 0 && globalHeaderList.size() >= 1) {
                        index = 0;
                    } else {
                        index = selected[0] - 1;
                    }
                    if (index > -1) {
                        headerTable.setRowSelectionInterval(index, index);
                    }
                    updateColumnWidths(headerTable);
                })
                .addExtraAction(new AnAction(LocalizationUtil.getMessage("EnvironmentVariables"),
                        LocalizationUtil.getMessage("EnvironmentVariables"),
                        PluginIcons.ENVIRONMENT) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopTableEditing();
                        EnvironmentVariableUseDialog dialog = new EnvironmentVariableUseDialog(project, activeEnv);
                        boolean b = dialog.showAndGet();
                        if (!b) {
                            return;
                        }
                        DataMapping dataMapping = dialog.getSelectedMapping();
                        if (dataMapping == null) {
                            return;
                        }
                        // `update` enables this action only when exactly one row is selected, so
                        // this index refers to that row. Its value becomes `{{name}}`, using the
                        // chosen mapping's `type`.
                        int index = headerTable.getSelectedRow();
                        globalHeaderList.get(index).setValue("{{" + dataMapping.getType() + "}}");
                        headerTable.setModel(new ListTableModel(createColumnInfos(), globalHeaderList));
                        // Only the checkbox column's width is restored here; the full
                        // `updateColumnWidths` is not rerun.
                        headerTable.getColumnModel().getColumn(0).setMaxWidth(30);
                        headerTable.setRowSelectionInterval(index, index);
                    }

                    @Override
                    public void update(@NotNull AnActionEvent e) {
                        int[] indexes = headerTable.getSelectionModel().getSelectedIndices();
                        // Enabled only with exactly one selected row, because `actionPerformed`
                        // writes into a single row.
                        e.getPresentation().setEnabled(indexes.length == 1);
                    }

                    @Override
                    @NotNull
                    public ActionUpdateThread getActionUpdateThread() {
                        // `update` runs on a background thread and reads only the selection model.
                        return ActionUpdateThread.BGT;
                    }
                })
                .addExtraAction(new AnAction(LocalizationUtil.getMessage("CommonHeader"),
                        LocalizationUtil.getMessage("CommonHeader"),
                        PluginIcons.ICON_COMMON_HEADER) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopTableEditing();
                        CommonHeaderDialog dialog = new CommonHeaderDialog(project);
                        boolean b = dialog.showAndGet();
                        if (!b) {
                            return;
                        }
                        List<DataMapping> selectedHeaders = dialog.getSelectedHeaders();
                        // Existing rows whose key matches a chosen common header are removed, and
                        // the chosen headers are added at the end. For example, [A, B] plus a
                        // chosen B' gives [A, B'].
                        if (selectedHeaders.size() > 0) {
                            List<String> types = selectedHeaders.stream().map(DataMapping::getType).collect(Collectors.toList());
                            globalHeaderList.removeIf(dataMapping -> types.contains(dataMapping.getType()));
                            globalHeaderList.addAll(selectedHeaders);
                            headerTable.setModel(new ListTableModel(createColumnInfos(), globalHeaderList));
                            updateColumnWidths(headerTable);
                        }
                    }

                    @Override
                    @NotNull
                    public ActionUpdateThread getActionUpdateThread() {
                        return ActionUpdateThread.BGT;
                    }
                })
                .addExtraAction(new AnAction(LocalizationUtil.getMessage("BulkEdit"),
                        LocalizationUtil.getMessage("BulkEdit"),
                        PluginIcons.ICON_BULK_EDIT) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopTableEditing();
                        BulkEditDialog dialog = new BulkEditDialog(project, globalHeaderList);
                        boolean b = dialog.showAndGet();
                        if (!b) {
                            return;
                        }
                        // Replaces the field with a newly parsed list. The table overrides read
                        // the field on each call, so they switch to the new list together with the
                        // new model.
                        globalHeaderList = dialog.parseMappings();
                        headerTable.setModel(new ListTableModel(createColumnInfos(), globalHeaderList));
                        updateColumnWidths(headerTable);
                    }

                    @Override
                    @NotNull
                    public ActionUpdateThread getActionUpdateThread() {
                        return ActionUpdateThread.BGT;
                    }
                })
                .setToolbarPosition(ActionToolbarPosition.TOP);
        JPanel mPanel = toolbarDecorator.createPanel();
        // Fixes the panel height at 500 px; width 0 leaves the width to the layout.
        mPanel.setMinimumSize(new Dimension(0, 500));
        mPanel.setPreferredSize(new Dimension(0, 500));
        return mPanel;
    }

    // Hover on variable
    private void showEnvironmentPopup(MouseEvent event, JBTable hoveredTable, LinkedHashMap<String, String> hoverMap) {
        // Stopped at once because the Swing `Timer` would otherwise fire again every 500 ms.
        hoverTimer.stop();
        // The cell is taken from the event saved when the timer started; the mouse-out check below
        // closes the popup based on that cell.
        int row = hoveredTable.rowAtPoint(event.getPoint());
        int column = hoveredTable.columnAtPoint(event.getPoint());
        PanelGridBuilder builder = UI.PanelFactory.grid();
        for (Map.Entry<String, String> entry : hoverMap.entrySet()) {
            String cKey = entry.getKey();
            String cValue = entry.getValue();
            IconLabelButton copyBtn = new IconLabelButton(PluginIcons.COPY,
                    given -> {
                        ClipboardUtil.copy(cValue);
                        NotificationHelper.info("Copy success").notify(project);
                        return null;
                    });
            JTextField cValueField = new JTextField(cValue);
            cValueField.setEditable(false);
            builder.add(UI.PanelFactory.panel(JBUI.Panels.simplePanel().addToCenter(cValueField).addToRight(copyBtn)).withLabel(cKey));
        }
        JPanel jPanel = builder.createPanel();
        JPanel mpanel = new JPanel();
        mpanel.setLayout(new BorderLayout());
        JLabel title = new JLabel("Environment", PluginIcons.ENVIRONMENT, SwingConstants.LEFT);
        title.setBorder(JBUI.Borders.emptyBottom(10));
        mpanel.add(JBUI.Panels.simplePanel().add(title), BorderLayout.NORTH);
        mpanel.add(jPanel, BorderLayout.CENTER);
        mpanel.setBorder(JBUI.Borders.empty(10));

        // 创建并自定义 Popup
        JBPopupFactory.getInstance().createComponentPopupBuilder(mpanel, null)
                .setModalContext(false)
                .setFocusable(true)
                .setRequestFocus(true)
                .setResizable(true)
                .setCancelOnClickOutside(true)
                .setCancelOnMouseOutCallback(new MouseChecker() {
                    @Override
                    public boolean check(MouseEvent event) {
                        // 鼠标移出单元格时关闭 Popup
                        Rectangle cellBounds = hoveredTable.getCellRect(row, column, true);
                        if (cellBounds.contains(event.getPoint())) {
                            return false;
                        }
                        return true;
                    }
                })
                .setMinSize(new Dimension(300, 100))
                .createPopup()

                .show(new RelativePoint(hoveredTable, new Point(event.getPoint().x - 200, event.getPoint().y)));
        // 再次停止定时器
        hoverTimer.stop();
        popupEnabled = true;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void handleCellHover(JBTable hoveredTable, MouseEvent event, int row, int column, String value) {
        if (row != hoverRow || column != hoverColumn) {
            // 判断鼠标是否在单元格内
            Rectangle cellBounds = hoveredTable.getCellRect(row, column, false);
            if (cellBounds.contains(event.getPoint())) {
                hoverRow = row;
                hoverColumn = column;
                // 检查单元格值是否满足条件
                if (value.contains("{{") && value.contains("}}")) {
                    List resolve =
                            EnvironmentVariableResolver.resolve(
                                    value, config.getEnvironment().getOrDefault(activeEnv, new ArrayList<>()));
                    String result = resolve.get(0).toString();
                    LinkedHashMap<String, String> hoverMap = (LinkedHashMap<String, String>) resolve.get(1);
                    if (hoverMap.size() > 0 && !hoverTimer.isRunning()) {
                        // The state the timer callback reads is stored before `start()` so that
                        // `showEnvironmentPopup` gets this cell's event and map.
                        lastMouseEvent = event;
                        this.hoverMap = hoverMap;
                        popupEnabled = true;
                        this.hoveredTable = hoveredTable;
                        // 启动延迟定时器
                        hoverTimer.start();
                    }
                }
            }
        }
    }

    /**
     * Ends any open edit so its value reaches `setValueAt` and the list before the caller rebuilds
     * the model or reads the rows; with no edit open, nothing happens.
     */
    public void stopTableEditing() {
        if (headerTable.getCellEditor() != null) {
            headerTable.getCellEditor().stopCellEditing();
        }
    }

}
