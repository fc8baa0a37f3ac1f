/*
 * Shows a tabbed dialog for a project's global settings: headers, URL and URL-encoded parameters,
 * cookies, pre and post scripts, per-environment variables and display options. Each table reads
 * and changes, in place, a list held by a loaded configuration, through its overridden getValueAt
 * and setValueAt. Cell edits and add or remove actions then save through ProjectConfigs.
 * Environment tabs merge a shared and a local variable list into one sorted view, keeping initial
 * values shared and current values local. One Swing timer and a few hover fields open a delayed
 * popup listing the values behind {{name}} placeholders in header values.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.HexUtil;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.panel.PanelGridBuilder;
import com.intellij.openapi.ui.popup.ComponentPopupBuilder;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.MouseChecker;
import com.intellij.ui.JBColor;
import com.intellij.ui.JBIntSpinner;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.TableSpeedSearch;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.components.IconLabelButton;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.UI;
import com.intellij.util.ui.components.BorderLayoutPanel;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectEnvironmentConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamKeyValueString;
import io.github.zenvavan.plugin.fastrequest.ui.IconColorPalette;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.groovy.GroovyFileType;
import org.jetbrains.plugins.groovy.GroovyLanguage;

/**
 * DialogWrapper subclass whose fields are filled in the constructor before init(). init() calls
 * createCenterPanel, which builds every tab from those fields.
 */
public class ProjectGlobalConfigView extends DialogWrapper {

    private Project project;

    /**
     * Header rows. This is the list object inside shareConfig, so edits reach the saved
     * configuration. The bulk-edit action is the one exception: it swaps in a new list and sets it
     * back into shareConfig.
     */
    private List<DataMapping> globalHeaderList;
    /**
     * Cookie rows, taken from the local project config component's state rather than from
     * shareConfig.
     */
    private final List<DataMapping> cookieList;

    /**
     * URL parameter rows, taken from shareConfig. createParamsTable replaces a null value with an
     * empty list, so later code can rely on a non-null list.
     */
    private List<ParamKeyValueString> urlParamsKeyValueList;
    private List<ParamKeyValueString> urlEncodedKeyValueList;

    /**
     * Script editors are created inside createCenterPanel during init(). The constructor can only
     * set their text after init() returns.
     */
    private ScriptEditor preScriptEditor;
    private ScriptEditor postScriptEditor;

    /**
     * The four tables below are assigned while the centre panel is built. stopCellEditing2
     * dereferences headerTable, cookiesTable, paramsTable and encodedParamsTable, so it must not
     * run before all of them exist.
     */
    private JBTable headerTable;
    private JBTable paramsTable;
    private JBTable encodedParamsTable;

    private JBTable cookiesTable;

    private JBTable ignoreFieldTable;

    /**
     * Used as the environment name when resolving {{...}} placeholders in header values. It is
     * also passed on to EnvironmentVariableSelectDialog.
     */
    private final String projectId;

    /**
     * Keys are the ParamType enum names as strings, because the type combos hold plain strings.
     * Each item rendered by IconMapRenderer is looked up here by that string.
     */
    private static final Map<Object, Icon> TYPE_ICONS = ImmutableMap.<Object, Icon>builder().put(DES.ParamType.String.name(), PluginIcons.ICON_STRING).put(DES.ParamType.Number.name(), PluginIcons.ICON_NUMBER).put(DES.ParamType.Boolean.name(), PluginIcons.ICON_BOOLEAN).build();

    /**
     * Shared project configuration. It owns the header, URL parameter, URL-encoded, ignore-field
     * and script data, and is persisted with ProjectConfigs.saveShareConfig.
     */
    FastRequestCurrentProjectShareConfiguration shareConfig;
    /**
     * Shared environment configuration: environment name mapped to a list of variables. It holds
     * the "Initial value" column and is persisted with ProjectConfigs.saveEnvironmentConfig.
     */
    FastRequestCurrentProjectEnvironmentConfiguration shareEnvConfig;
    /**
     * Local environment state from the project component; it holds the "Current value" column.
     * createEnvironmentTable reloads this reference after seeding an empty local state.
     */
    FastRequestCurrentProjectEnvironmentConfiguration localEnvConfig;

    /**
     * Environment keys must look like identifiers. For example, "api_host" and "$token" pass,
     * while "1host" and "api-host" fail. The add action rejects bad keys and the bulk edit drops
     * them.
     */
    Pattern keyPattern = Pattern.compile("^[a-zA-Z_$][a-zA-Z0-9_$]*$");

    /**
     * The mouse-move event that armed the hover timer. The popup reads its point to find the cell
     * and to place itself.
     */
    private MouseEvent pendingMouseEvent = null;

    private JBTable hoverTable = null;

    /**
     * Variable name to resolved value for the hovered cell, as returned by
     * EnvironmentVariableResolver. It is stored before the timer starts, so the timer callback can
     * read it.
     */
    private LinkedHashMap<String, String> hoverValues;
    /**
     * Fires after 500 ms of hovering. The lambda reads the hover fields when it fires, not when it
     * is built, so startHoverTimer must set them before calling start(). Swing timers repeat by
     * default, so showEnvironmentPopup stops it each time it fires.
     */
    private Timer hoverTimer = new Timer(500, e -> showEnvironmentPopup(pendingMouseEvent, hoverTable,
            hoverValues
    ));

    /**
     * Last cell the pointer was over, -1 meaning none. startHoverTimer ignores moves inside the
     * same cell, so the 500 ms delay is not restarted on every pixel. mouseExited resets both
     * values, so re-entering the same cell can arm the timer again.
     */
    private int hoverRow = -1;
    private int hoverColumn = -1;

    private Boolean showTooltip = true;

    /**
     * Field names listed in the ignore table. After each add or remove the list is set back into
     * shareConfig before saving.
     */
    private List<String> ignoreParseFieldList;

    public ProjectGlobalConfigView(Project project, String projectId) {
        super(project, false);
        this.project = project;
        this.projectId = projectId;
        // Both environment configurations must be loaded before init(), because
        // createEnvironmentPanel and createEnvironmentTable read them while the centre panel is
        // built.
        shareConfig = ProjectConfigs.loadShareConfig(this.project);
        shareEnvConfig = ProjectConfigs.loadEnvironmentConfig(this.project);
        localEnvConfig = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(this.project).getState();
        // These lists are taken by reference, not copied, so table edits change shareConfig
        // directly, and saving shareConfig persists them.
        this.globalHeaderList = shareConfig.getHeaderList();
        this.urlParamsKeyValueList = shareConfig.getUrlParamsKeyValueList();
        this.urlEncodedKeyValueList = shareConfig.getUrlEncodedKeyValueList();
        this.cookieList = FastRequestCurrentProjectLocalConfigComponent.getInstance(this.project).getState().getCookieList();
        this.ignoreParseFieldList = shareConfig.getIgnoreParseFieldList();
        // DialogWrapper.init() calls createCenterPanel here, so every field the panel builders
        // read has to be assigned on the lines above.
        this.init();
        setSize(1000, 500);
        setTitle(LocalizationUtil.getMessage("ProjectGlobalConfig"));
        // The editors only exist after init(), so the stored scripts are loaded into them
        // afterwards.
        preScriptEditor.setText(shareConfig.getPreScript());
        postScriptEditor.setText(shareConfig.getPostScript());
    }

    @Override
    @Nullable
    protected JComponent createCenterPanel() {
        JBTabbedPane tabbedPane = new JBTabbedPane();
        // Each builder also assigns the table or editor field it creates. By the time the dialog
        // is shown, all tables used by stopCellEditing2 are set.
        JPanel headerPanel = this.createHeaderPanel();
        JPanel paramsPanel = this.createParamsPanel();
        JPanel encodedParamsPanel = this.createEncodedParamsPanel();
        JPanel cookiesPanel = this.createCookiesPanel();
        Splitter preScriptPanel = this.createPreScriptSplitter();
        Splitter postScriptPanel = this.createPostScriptSplitter();
        JScrollPane configPanel = this.createConfigPane();
        JPanel environmentPanel = this.createEnvironmentPanel();

        // Tabs are inserted at fixed indices 0 to 7, so their order is the order of these calls.
        tabbedPane.insertTab("Headers", PluginIcons.ICON_HEADER, headerPanel, null, 0);
        tabbedPane.insertTab("URL Params", PluginIcons.ICON_URL_PARAMS, paramsPanel, null, 1);
        tabbedPane.insertTab("URL-Encoded Params", PluginIcons.ICON_URL_ENCODED_PARAMS, encodedParamsPanel, null, 2);
        tabbedPane.insertTab("Cookies", PluginIcons.ICON_COOKIE, cookiesPanel, null, 3);
        tabbedPane.insertTab(LocalizationUtil.getMessage("PreScript"), PluginIcons.ICON_SCRIPT, preScriptPanel, null, 4);
        tabbedPane.insertTab(LocalizationUtil.getMessage("PostScript"), PluginIcons.ICON_SCRIPT_RED, postScriptPanel, null, 5);
        tabbedPane.insertTab("Environments", PluginIcons.ENVIRONMENT, environmentPanel, null, 6);

        tabbedPane.insertTab("Config", PluginIcons.ICON_PROJECT_SETTING, configPanel, null, 7);

        return UI.PanelFactory.grid().splitColumns().add(UI.PanelFactory.panel(tabbedPane)).createPanel();
    }

    private JPanel createEnvironmentPanel() {
        JBTabbedPane environmentPane = new JBTabbedPane();
        JPanel panel = UI.PanelFactory.grid().splitColumns().add(UI.PanelFactory.panel(environmentPane)).createPanel();
        final FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        assert state != null;
        // The JSON round trip gives new, independent lists, so the removeAll and addAll below
        // never change the global or project configuration lists.
        List<String> l1 = JSONArray.parseArray(JSONArray.toJSONString(state.getEnvList()), String.class);
        List<String> l2 = JSONArray.parseArray(JSONArray.toJSONString(shareConfig.getEnvList()), String.class);
        // Project environments come first, then the global ones the project lacks. For example,
        // global [dev, test, prod] and project [test, uat] give l1 [dev, prod] and then l2 [test,
        // uat, dev, prod].
        l1.removeAll(l2);
        l2.addAll(l1);
        for (int i = 0; i < l2.size(); i++) {
            String env = l2.get(i);
            // One tab per environment name, placed at its index in the merged order.
            insertEnvironmentTab(environmentPane, env, i);
        }
        return panel;
    }

    private void insertEnvironmentTab(JBTabbedPane environmentPane, String env, int i) {
        // Each tab gets its own table, whose closures capture that environment's shared, local and
        // merged lists.
        JPanel envDataView = createEnvironmentTable(env);
        environmentPane.insertTab(env, null, envDataView, null, i);
    }

    private JPanel createHeaderPanel() {
        headerTable = createHeaderTable();
        // The column sizer fits the three-column header layout: a checkbox column capped at 30 px,
        // then key at 25% and value at 65% of the table's current width.
        sizeCookieColumns(headerTable);
        // Placeholder text shown while the header list is empty.
        headerTable.getEmptyText().setText("Key:token  Value:xxx");
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(this.headerTable, null).setMoveDownAction(null).setMoveUpAction(null).setAddAction(anActionButton -> {
            // Commits any open cell edit first, so the typed value reaches its list through
            // setValueAt before the list is changed and the model replaced.
            this.stopCellEditing2();
            HeaderAddDialog headerAddDialog = new HeaderAddDialog();
            if (headerAddDialog.showAndGet()) {
                DataMapping headerParam = headerAddDialog.getHeader();
                // Keys are compared with equals, so the check is case-sensitive: "token" and
                // "Token" can both exist.
                if (this.globalHeaderList.stream().anyMatch(mapping -> headerParam.getType().equals(mapping.getType()))) {
                    Messages.showMessageDialog("Key already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                this.globalHeaderList.add(headerParam);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                // A fresh ListTableModel makes the table pick up the changed row count. The new
                // last row is then selected and the column widths are applied again.
                headerTable.setModel(new ListTableModel(this.headerColumns(), this.globalHeaderList));
                headerTable.setRowSelectionInterval(globalHeaderList.size() - 1, globalHeaderList.size() - 1);
                sizeCookieColumns(headerTable);
            }
        }).setRemoveAction(anActionButton -> {
            this.stopCellEditing2();
            // showOkCancelDialog returns 0 for the first button ("Delete"). Any other result
            // leaves the list untouched.
            int result = Messages.showOkCancelDialog("Delete it?", "Delete", "Delete", "Cancel", Messages.getInformationIcon());
            if (result == 0) {
                int[] selectedIndices = headerTable.getSelectionModel().getSelectedIndices();
                // Removing indices in descending order keeps the lower indices valid. With rows 1
                // and 3 selected, row 3 is removed first, then row 1.
                List<Integer> selectedIndicesList = Arrays.stream(selectedIndices).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                selectedIndicesList.removeIf(e -> e > this.globalHeaderList.size() - 1);
                // mapToInt turns each index into an int, so List.remove(int) removes by position
                // rather than by object.
                selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> this.globalHeaderList.remove(i));
                ProjectConfigs.saveShareConfig(project, shareConfig);
                headerTable.setModel(new ListTableModel(this.headerColumns(), this.globalHeaderList));
                int index;
                // Selection after deleting: several rows deleted with rows left selects row 0, and
                // deleting row 0 with rows left also selects row 0. Otherwise the row above is
                // selected; for example, deleting row 2 selects row 1. An index of -1 leaves
                // nothing selected.
                if (selectedIndices.length > 1 && this.globalHeaderList.size() > 0) {
                    index = 0;
                } else {
                    if (selectedIndices[0] == 0 && this.globalHeaderList.size() >= 1) {
                        index = 0;
                    } else {
                        index = selectedIndices[0] - 1;
                    }
                }
                if (index > -1) {
                    headerTable.setRowSelectionInterval(index, index);
                }
                sizeCookieColumns(headerTable);
            }
        }).addExtraAction(new AnAction(LocalizationUtil.getMessage("EnvironmentVariables"), LocalizationUtil.getMessage("EnvironmentVariables"), PluginIcons.ENVIRONMENT) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                stopCellEditing2();
                EnvironmentVariableSelectDialog environmentDialog = new EnvironmentVariableSelectDialog(project, projectId);
                if (environmentDialog.showAndGet()) {
                    DataMapping dataMapping = environmentDialog.getSelectedVariable();
                    if (dataMapping != null) {
                        int selectedRow = headerTable.getSelectedRow();
                        // Writes a placeholder in the form the renderer and hover code look for.
                        // Picking variable "host" stores "{{host}}" as the header value.
                        globalHeaderList.get(selectedRow).setValue("{{" + dataMapping.getType() + "}}");
                        headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
                        // The new model resets the column widths, so the checkbox column is
                        // narrowed again to 30 px.
                        headerTable.getColumnModel().getColumn(0).setMaxWidth(30);
                        headerTable.setRowSelectionInterval(selectedRow, selectedRow);
                        ProjectConfigs.saveShareConfig(project, shareConfig);
                    }
                }
            }

            @Override
            public void update(@NotNull AnActionEvent e) {
                int[] selectedIndices = headerTable.getSelectionModel().getSelectedIndices();
                // Enabled only with exactly one row selected, because actionPerformed writes into
                // the row returned by getSelectedRow.
                e.getPresentation().setEnabled(selectedIndices.length == 1);
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                // BGT asks the platform to call update on a background thread rather than the
                // event dispatch thread.
                return ActionUpdateThread.BGT;
            }
        }).addExtraAction(new AnAction(LocalizationUtil.getMessage("CommonHeader"), LocalizationUtil.getMessage("CommonHeader"), PluginIcons.ICON_COMMON_HEADER) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                stopCellEditing2();
                CommonHeaderDialog commonHeaderDialog = new CommonHeaderDialog(project);
                if (commonHeaderDialog.showAndGet()) {
                    List<DataMapping> dataMappings = commonHeaderDialog.getSelectedHeaders();
                    if (dataMappings.size() > 0) {
                        List<String> types = dataMappings.stream().map(DataMapping::getType).collect(Collectors.toList());
                        // Headers picked in the dialog replace existing headers with the same key,
                        // then go to the end. For example, existing [Accept, token] plus picked
                        // [token] gives [Accept, token(new)].
                        globalHeaderList.removeIf(mapping -> types.contains(mapping.getType()));
                        globalHeaderList.addAll(dataMappings);
                        ProjectConfigs.saveShareConfig(project, shareConfig);
                        headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
                        sizeCookieColumns(headerTable);
                    }
                }
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                return ActionUpdateThread.BGT;
            }
        }).addExtraAction(new AnAction(LocalizationUtil.getMessage("BulkEdit"), LocalizationUtil.getMessage("BulkEdit"), PluginIcons.ICON_BULK_EDIT) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                stopCellEditing2();
                HeaderBulkEditDialog bulkEditDialog = new HeaderBulkEditDialog(project, globalHeaderList);
                if (bulkEditDialog.showAndGet()) {
                    // The dialog returns a new list, so it must be set into shareConfig before
                    // saving; otherwise shareConfig would still hold the old list.
                    globalHeaderList = bulkEditDialog.getHeaderList();
                    shareConfig.setHeaderList(globalHeaderList);
                    ProjectConfigs.saveShareConfig(project, shareConfig);
                    headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
                    sizeCookieColumns(headerTable);
                }
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                return ActionUpdateThread.BGT;
            }
        }).addExtraAction(new AnAction("Basic Auth", "Basic auth", PluginIcons.ICON_BASIC_AUTH) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                stopCellEditing2();
                BasicAuthDialog basicAuthDialog = new BasicAuthDialog(project);
                if (basicAuthDialog.showAndGet()) {
                    // Value is "Basic " plus the Base64 of "username:password". User "a" with
                    // password "b" gives "Basic YTpi".
                    String basicAuthString = "Basic " + Base64.encode(basicAuthDialog.getUsername() + ":" + basicAuthDialog.getPassword());
                    // Only an enabled header named exactly "Authorization" is updated. If none
                    // matches, including when the only such header is disabled, a new one is
                    // inserted at the top.
                    DataMapping dataMapping = globalHeaderList.stream()
                            .filter(DataMapping::getEnabled)
                            .filter(mapping -> "Authorization".equals(mapping.getType()))
                            .findFirst()
                            .orElse(null);
                    if (dataMapping != null) {
                        dataMapping.setValue(basicAuthString);
                    } else {
                        DataMapping mapping = new DataMapping("Authorization", basicAuthString);

                        globalHeaderList.add(0, mapping);
                    }
                    ProjectConfigs.saveShareConfig(project, shareConfig);
                }
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                return ActionUpdateThread.BGT;
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);
        JPanel panel = decorator.createPanel();
        // Minimum and preferred height are both 500 px; width is left to the layout.
        panel.setMinimumSize(new Dimension(0, 500));
        panel.setPreferredSize(new Dimension(0, 500));
        return panel;
    }

    private JPanel createEnvironmentTable(String env) {
        // The default empty list is not stored in shareEnvConfig here. The add and bulk-edit
        // actions put the environment's list into the config themselves.
        final List<DataMapping> shareEnvList = shareEnvConfig.getEnvironment().getOrDefault(env, new ArrayList<>());
        Map<String, DataMapping> shareEnvMap;
        // When the local state has no environments at all, it is seeded with the shared
        // environment map. The first view then shows local entries for every shared environment.
        if (localEnvConfig.getEnvironment().size() == 0) {
            FastRequestCurrentProjectEnvironmentConfiguration environment = ProjectConfigs.loadEnvironmentConfig(project);
            FastRequestCurrentProjectEnvironmentConfiguration state = new FastRequestCurrentProjectEnvironmentConfiguration();
            state.setEnvironment(environment.getEnvironment());
            FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).setConfig(state);
            localEnvConfig = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState();
        }
        // The merge function keeps the later entry when the shared list repeats a key. With
        // [host=a, host=b], the map holds host=b.
        shareEnvMap = shareEnvList.stream().collect(Collectors.toMap(DataMapping::getType, e -> e, (p, q) -> q));
        List<DataMapping> localEnvList = localEnvConfig.getEnvironment().getOrDefault(env, new ArrayList<>());

        final List<DataMapping> envList = new ArrayList<>();
        Map<String, DataMapping> map = new HashMap<>();
        // Local entries win per key, and within each list the first occurrence of a key is kept.
        // For example, local [host=l] and shared [host=s, port=80] merge into [host (local
        // object), port (shared object)].
        for (DataMapping me : localEnvList) {
            if (map.get(me.getType()) == null) {
                map.put(me.getType(), me);
                envList.add(me);
            }
        }
        for (DataMapping me : shareEnvList) {
            if (map.get(me.getType()) == null) {
                map.put(me.getType(), me);
                envList.add(me);
            }
        }
        // Rows are shown sorted by key, whichever side they came from.
        envList.sort(Comparator.comparing(DataMapping::getType));
        // The local configuration now holds the merged list itself for this environment, so
        // shared-only rows become part of the local state.
        localEnvConfig.getEnvironment().put(env, envList);
        // No merge function is needed, because the merge loops above leave at most one entry per
        // key. Shared-only keys map to the shared object, so their "Current value" shows the
        // shared value.
        Map<String, DataMapping> localEnvMap = envList.stream().collect(Collectors.toMap(DataMapping::getType, e -> e));

        final ColumnInfo[] environmentColumns = environmentColumns();

        final ListTableModel model = new ListTableModel(environmentColumns, envList);
        JBTable environmentTable = new JBTable(model) {

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Column 0 is edited with a checkbox initialised from the current enabled flag.
                // Every other column uses a text editor.
                if (column == 0) {
                    Boolean isSelected = (Boolean) getValueAt(row, column);
                    return new DefaultCellEditor(new JCheckBox("", isSelected));
                } else {
                    return new TextCellEditor();
                }
            }

            @Override
            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                // The checkbox cell is painted from envList directly, so it always matches the
                // row's own enabled flag.
                if (column == 0) {
                    Boolean enabled = envList.get(row).getEnabled();
                    return new JCheckBox("", enabled);
                } else {
                    Component comp = super.prepareRenderer(renderer, row, column);
                    return comp;
                }
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Guards against a repaint that asks for a row while the list is empty, returning
                // "" instead of indexing.
                if (envList.isEmpty()) {
                    return "";
                }
                DataMapping envRow = envList.get(row);
                if (envRow == null) {
                    return "";
                }
                String type = envRow.getType();
                // Columns map as: 0 is the enabled flag and 1 the key, both from the local part; 2
                // is the shared ("Initial") value and 3 the local ("Current") value. A key missing
                // on one side shows an empty string for that side's value.
                DataMapping sharePart = shareEnvMap.get(type);
                DataMapping localPart = localEnvMap.get(type);
                switch (column) {
                    case 0:
                        // A row with no local part counts as enabled.
                        return localPart == null || localPart.getEnabled();
                    case 1:
                        return localPart == null ? "" : localPart.getType();
                    case 2:
                        return sharePart == null ? "" : sharePart.getValue();
                    default:
                        return localPart == null ? "" : localPart.getValue();
                }

            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // Checkbox edits arrive as a Boolean, whose toString() gives "true" or "false" for
                // Boolean.parseBoolean below. Text is trimmed.
                String value = aValue.toString().trim();
                String type = envList.get(row).getType();
                // Both parts are found by scanning the captured lists by key, not the maps, so
                // they are the objects that get saved.
                DataMapping sharePart = shareEnvList.stream().filter(e -> e.getType().equals(type)).findFirst().orElse(null);
                DataMapping localPart = localEnvList.stream().filter(e -> e.getType().equals(type)).findFirst().orElse(null);
                // A missing side is created with an empty value and the other side's enabled flag,
                // then added to that side's list and map. An edit therefore always updates both
                // sides for this key.
                if (sharePart == null) {
                    sharePart = new DataMapping(type, "", localPart.getEnabled());
                    shareEnvList.add(sharePart);
                    shareEnvMap.put(type, sharePart);
                }
                if (localPart == null) {
                    localPart = new DataMapping(type, "", sharePart.getEnabled());
                    localEnvList.add(localPart);
                    localEnvMap.put(type, localPart);
                }
                if (column == 0) {
                    sharePart.setEnabled(Boolean.parseBoolean(value));
                    localPart.setEnabled(Boolean.parseBoolean(value));
                } else if (column == 1) {
                    // Renaming changes the key on both parts and moves both map entries to the new
                    // key, so later lookups by the new key still find them.
                    sharePart.setType(value);
                    localPart.setType(value);
                    shareEnvMap.remove(type);
                    shareEnvMap.put(value, sharePart);
                    localEnvMap.remove(type);
                    localEnvMap.put(value, localPart);
                } else if (column == 2) {
                    sharePart.setValue(value);
                } else {
                    localPart.setValue(value);
                }
                // Only the shared environment configuration is saved here through ProjectConfigs.
                ProjectConfigs.saveEnvironmentConfig(project, shareEnvConfig);
            }
        };
        // Typing in the table searches cell values by their toString().
        TableSpeedSearch tableSpeedSearch = new TableSpeedSearch(environmentTable, Object::toString);
        environmentTable.setVisible(true);
        environmentTable.setDragEnabled(false);
        environmentTable.getColumnModel().getColumn(0).setMaxWidth(30);
        environmentTable.getTableHeader().setReorderingAllowed(false);
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(tableSpeedSearch.getComponent(), null).setMoveDownAction(null).setMoveUpAction(null).setAddAction(anActionButton -> {
            stopCellEditing2();
            EnvironmentVariableAddDialog headerAddDialog = new EnvironmentVariableAddDialog("Add", true);
            if (headerAddDialog.showAndGet()) {
                DataMapping mapping = headerAddDialog.getDataMapping();
                // Rejects keys that do not match keyPattern, with the same pattern spelled out in
                // the message.
                if (!keyPattern.matcher(mapping.getType()).matches()) {
                    Messages.showMessageDialog("Key invalid: should match ^[a-zA-Z_$][a-zA-Z0-9_$]*$", "Error", Messages.getInformationIcon());
                    return;
                }
                // Duplicates are checked against the shared list only.
                if (shareEnvList.stream().anyMatch(e -> mapping.getType().equals(e.getType()))) {
                    Messages.showMessageDialog("Key already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                // The same DataMapping instance goes into the shared list, the local list, the
                // merged list and both maps. Until the lists are rebuilt, that row's initial and
                // current values are one field of one object.
                shareEnvList.add(mapping);
                localEnvList.add(mapping);
                envList.add(mapping);
                localEnvMap.put(mapping.getType(), mapping);
                shareEnvMap.put(mapping.getType(), mapping);
                // Each config is given its own list for this env, so shared-only keys are kept.
                shareEnvConfig.getEnvironment().put(env, shareEnvList);
                localEnvConfig.getEnvironment().put(env, localEnvList);

                ProjectConfigs.saveEnvironmentConfig(project, shareEnvConfig);
                // A new model picks up the added row. The selection index comes from the local
                // list's size, and then the environment column widths are applied again.
                environmentTable.setModel(new ListTableModel(this.environmentColumns(), envList));
                environmentTable.setRowSelectionInterval(localEnvList.size() - 1, localEnvList.size() - 1);
                sizeEnvironmentColumns(environmentTable);
            }
        }).setRemoveAction(anActionButton -> {
            stopCellEditing2();
            int result = Messages.showOkCancelDialog("Delete it?", "Delete", "Delete", "Cancel", Messages.getInformationIcon());
            if (result == 0) {
                int[] selectedIndices = environmentTable.getSelectionModel().getSelectedIndices();
                List<Integer> selectedIndicesList = Arrays.stream(selectedIndices).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                selectedIndicesList.removeIf(e -> e > envList.size() - 1);
                // Each step looks up keys through envList.get(i), so envList itself is pruned
                // last, on the final line. The descending index order keeps those positions valid
                // throughout.
                selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> shareEnvList.removeIf(e -> e.getType().equals(envList.get(i).getType())));
                selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> localEnvList.removeIf(e -> e.getType().equals(envList.get(i).getType())));
                selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> localEnvMap.remove(envList.get(i).getType()));
                selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> shareEnvMap.remove(envList.get(i).getType()));
                // IntStream.forEach with envList::remove calls List.remove(int), removing by
                // position.
                selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(envList::remove);

                ProjectConfigs.saveEnvironmentConfig(project, shareEnvConfig);
                environmentTable.setModel(new ListTableModel(this.environmentColumns(), envList));
                int index;
                // Same rule for the new selection as in the header table: row 0 after a multi-row
                // delete or after deleting row 0, otherwise the row above.
                if (selectedIndices.length > 1 && envList.size() > 0) {
                    index = 0;
                } else {
                    if (selectedIndices[0] == 0 && envList.size() >= 1) {
                        index = 0;
                    } else {
                        index = selectedIndices[0] - 1;
                    }
                }
                if (index > -1) {
                    environmentTable.setRowSelectionInterval(index, index);
                }
                sizeEnvironmentColumns(environmentTable);
            }
        }).addExtraAction(new AnAction(LocalizationUtil.getMessage("BulkEdit"), LocalizationUtil.getMessage("BulkEdit"), PluginIcons.ICON_BULK_EDIT) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                stopCellEditing2();
                // The dialog gets the merged rows and the shared map, so it can show both values
                // for each key.
                EnvironmentBulkEditDialog bulk = new EnvironmentBulkEditDialog(project, envList, shareEnvMap);
                if (bulk.showAndGet()) {
                    List<List<DataMapping>> item = bulk.getEnvironmentLists();
                    // An empty result clears this environment on both sides and in the shared map,
                    // and saves.
                    if (item.isEmpty()) {
                        shareEnvConfig.getEnvironment().put(env, new ArrayList<>());
                        localEnvConfig.getEnvironment().put(env, new ArrayList<>());
                        ProjectConfigs.saveEnvironmentConfig(project, shareEnvConfig);
                        localEnvList.clear();
                        shareEnvList.clear();
                        shareEnvMap.clear();
                    } else {
                        // Index 0 of the result holds the shared rows and index 1 the local rows.
                        // Keys failing keyPattern are dropped without a message.
                        List<DataMapping> shareItem = item.get(0).stream().filter(i -> keyPattern.matcher(i.getType()).matches()).collect(Collectors.toList());
                        List<DataMapping> localItem = item.get(1).stream().filter(i -> keyPattern.matcher(i.getType()).matches()).collect(Collectors.toList());
                        shareEnvConfig.getEnvironment().put(env, shareItem);
                        localEnvConfig.getEnvironment().put(env, localItem);
                        ProjectConfigs.saveEnvironmentConfig(project, shareEnvConfig);
                        // The captured lists and map are cleared and refilled in place rather than
                        // replaced. The table subclass and the other actions hold these exact
                        // references.
                        localEnvList.clear();
                        localEnvList.addAll(localItem);
                        shareEnvList.clear();
                        shareEnvList.addAll(shareItem);
                        shareEnvMap.clear();
                        shareEnvMap.putAll(shareEnvList.stream().collect(Collectors.toMap(DataMapping::getType, mapping -> mapping, (p, q) -> q)));
                    }
                    // Rebuilds the merged view with the same rule as at creation: local rows
                    // first, then shared keys missing locally.
                    List<DataMapping> mergedList = new ArrayList<>();
                    Map<String, DataMapping> map = new HashMap<>();
                    for (DataMapping me : localEnvList) {
                        if (map.get(me.getType()) == null) {
                            map.put(me.getType(), me);
                            mergedList.add(me);
                        }
                    }
                    for (DataMapping me : shareEnvList) {
                        if (map.get(me.getType()) == null) {
                            map.put(me.getType(), me);
                            mergedList.add(me);
                        }
                    }
                    localEnvMap.clear();
                    // Built before sorting; the map does not depend on order.
                    localEnvMap.putAll(mergedList.stream().collect(Collectors.toMap(DataMapping::getType, mapping -> mapping)));
                    mergedList.sort(Comparator.comparing(DataMapping::getType));
                    envList.clear();
                    envList.addAll(mergedList);

                    environmentTable.setModel(new ListTableModel(environmentColumns(), envList));
                    sizeEnvironmentColumns(environmentTable);
                }
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                return ActionUpdateThread.BGT;
            }
        }).addExtraAction(new AnAction(LocalizationUtil.getMessage("PersistAll"), LocalizationUtil.getMessage("PersistAll"), PluginIcons.CLOUD) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                stopCellEditing2();
                int result = Messages.showOkCancelDialog(LocalizationUtil.getMessage("PersistAllDesc"), LocalizationUtil.getMessage("PersistAll"), "Ok", "Cancel", Messages.getInformationIcon());
                if (result == 0) {
                    // Reads the shared list fresh from the configuration. These locals hide the
                    // captured shareEnvList and shareEnvMap inside this action.
                    List<DataMapping> shareEnvList = shareEnvConfig.getEnvironment().getOrDefault(env, new ArrayList<>());
                    Map<String, DataMapping> shareEnvMap = shareEnvList.stream().collect(Collectors.toMap(DataMapping::getType, mapping -> mapping, (p, q) -> q));

                    // Copies each row's value into the matching shared entry, or appends the row
                    // itself when the key is shared-nowhere. For example, a row port=8080 with
                    // shared port=80 makes the shared value 8080.
                    envList.forEach(localItem -> {
                        DataMapping shareItem = shareEnvMap.get(localItem.getType());
                        if (shareItem != null) {
                            shareItem.setValue(localItem.getValue());
                        } else {
                            shareEnvList.add(localItem);
                        }
                    });
                    ProjectConfigs.saveEnvironmentConfig(project, shareEnvConfig);
                }
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                return ActionUpdateThread.BGT;
            }
        }).addExtraAction(new AnAction(LocalizationUtil.getMessage("ResetAll"), LocalizationUtil.getMessage("ResetAll"), PluginIcons.RESET) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                stopCellEditing2();
                int result = Messages.showOkCancelDialog(LocalizationUtil.getMessage("ResetAllDesc"), LocalizationUtil.getMessage("ResetAll"), "Ok", "Cancel", Messages.getInformationIcon());
                if (result == 0) {
                    // Copies the shared value into every row whose key exists on the shared side.
                    // Keys that exist only locally keep their value.
                    List<DataMapping> shareList = shareEnvConfig.getEnvironment().getOrDefault(env, new ArrayList<>());
                    Map<String, DataMapping> shareMap = shareList.stream().collect(Collectors.toMap(DataMapping::getType, mapping -> mapping, (p, q) -> q));
                    envList.forEach(mapping -> {
                        DataMapping shareMapping = shareMap.get(mapping.getType());
                        if (shareMapping != null) {
                            mapping.setValue(shareMapping.getValue());
                        }
                    });
                    // Stores the merged rows back as the local list. The shared configuration is
                    // not changed here, so nothing is saved through ProjectConfigs.
                    localEnvConfig.getEnvironment().put(env, envList);
                }
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                return ActionUpdateThread.BGT;
            }
        }).addExtraAction(new AnAction(LocalizationUtil.getMessage("PostmanEnvironmentSync"), LocalizationUtil.getMessage("PostmanEnvironmentSync"), PluginIcons.PM_SYNC_ENVIRONMENT) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                String workspace = shareConfig.getWorkspaceId();
                String token = FastRequestComponent.getInstance().getState().getPostmanToken();
                // Sync starts only when both the workspace id and the token are non-blank.
                // Otherwise an error notification is shown with an action that opens the sync
                // settings.
                if (!StringUtils.isBlank(workspace) && !StringUtils.isBlank(token)) {
                    NotificationGroupManager.getInstance()
                            .getNotificationGroup("FastRequest")
                            .createNotification("FastRequest", LocalizationUtil.getMessage("StartSyncPostman"), NotificationType.INFORMATION)
                            .notify(project);
                    // ProjectConfigs.syncPostman runs on a Hutool background thread, so the dialog
                    // stays responsive. The result notification is posted from that thread.
                    ThreadUtil.execAsync(() -> {
                        boolean syncResult = ProjectConfigs.syncPostman(project);
                        if (syncResult) {
                            NotificationGroupManager.getInstance()
                                    .getNotificationGroup("FastRequest")
                                    .createNotification("FastRequest", LocalizationUtil.getMessage("SyncPostmanSuccess"), NotificationType.INFORMATION)
                                    .notify(project);
                        } else {
                            NotificationGroupManager.getInstance()
                                    .getNotificationGroup("FastRequest")
                                    .createNotification("FastRequest", LocalizationUtil.getMessage("SyncPostmanError"), NotificationType.ERROR)
                                    .notify(project);
                        }
                    });
                } else {
                    NotificationGroupManager.getInstance()
                            .getNotificationGroup("FastRequest")
                            .createNotification("FastRequest", LocalizationUtil.getMessage("PostmanConfigFirst"), NotificationType.ERROR)
                            .addAction(ActionManager.getInstance().getAction("fastRequest.postmanSyncConfigAction"))
                            .notify(project);
                }
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                return ActionUpdateThread.BGT;
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);
        JPanel panel = decorator.createPanel();
        panel.setMinimumSize(new Dimension(0, 500));
        panel.setPreferredSize(new Dimension(0, 500));
        // Puts the localized table description under the toolbar panel, as its comment text.
        return JBUI.Panels.simplePanel().addToTop(UI.PanelFactory.panel(panel).withComment(LocalizationUtil.getMessage("EnvironmentTableDesc"), false).createPanel());
    }

    public JBTable createHeaderTable() {
        final ColumnInfo[] headerColumns = this.headerColumns();
        final ListTableModel model = new ListTableModel(headerColumns, this.globalHeaderList);
        JBTable headerTable = new JBTable(model) {

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Column 0 edits through a checkbox preset to the row's enabled flag; other
                // columns use a text editor.
                if (column == 0) {
                    Boolean isSelected = (Boolean) getValueAt(row, column);
                    return new DefaultCellEditor(new JCheckBox("", isSelected));
                } else {
                    return new TextCellEditor();
                }
            }

            @Override
            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                if (column == 0) {
                    Boolean enabled = globalHeaderList.get(row).getEnabled();
                    return new JCheckBox("", enabled);
                } else if (column == 2) {
                    Component comp = super.prepareRenderer(renderer, row, column);
                    String value = globalHeaderList.get(row).getValue();
                    // Only values containing both "{{" and "}}" are resolved. "Bearer {{token}}"
                    // qualifies, while "Bearer token" is drawn normally.
                    if (value.contains("{{") && value.contains("}}")) {
                        // The resolver returns a list: element 0 is the resolved string and
                        // element 1 is a LinkedHashMap from variable name to value. Variables are
                        // looked up in the shared environment stored under projectId.
                        List<Object> list = EnvironmentVariableResolver.resolve(value, shareEnvConfig.getEnvironment()
                                .getOrDefault(projectId, new ArrayList<>()));
                        LinkedHashMap<String, String> data = (LinkedHashMap<String, String>) list.get(1);
                        // The cell is coloured as a variable only when at least one name resolved
                        // and no hover popup is pending.
                        if (data.size() > 0 && !hoverTimer.isRunning()) {
                            comp.setForeground(HighlightColors.VARIABLE);
                        }
                        // Returns early, so the foreground reset below is skipped for placeholder
                        // cells.
                        return comp;
                    }
                }
                Component comp = super.prepareRenderer(renderer, row, column);
                // Swing reuses one renderer component across cells, so the foreground is reset
                // here. Otherwise a colour set for a placeholder cell would carry over.
                comp.setForeground(JBColor.foreground());
                return comp;
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Returns "" rather than indexing into an empty list during a repaint.
                if (globalHeaderList.isEmpty()) {
                    return "";
                }
                DataMapping value = globalHeaderList.get(row);
                if (value == null) {
                    return "";
                }
                if (column == 0) {
                    return value.getEnabled();
                } else if (column == 1) {
                    return value.getType();
                }
                return value.getValue();
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // Text is trimmed before storing. Checkbox edits arrive as Boolean, whose text
                // "true" or "false" feeds Boolean.parseBoolean.
                String value = aValue.toString().trim();
                DataMapping row1 = globalHeaderList.get(row);
                if (column == 0) {
                    row1.setEnabled(Boolean.parseBoolean(value));
                } else if (column == 1) {
                    row1.setType(value);
                } else {
                    row1.setValue(value);
                }
                // Every cell edit saves the whole shared configuration at once.
                ProjectConfigs.saveShareConfig(ProjectGlobalConfigView.this.project, shareConfig);
            }
        };
        headerTable.setVisible(true);
        headerTable.setDragEnabled(false);
        headerTable.getTableHeader().setReorderingAllowed(false);
        headerTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click cancels a pending popup, so clicking to edit a value does not open it.
                showTooltip = false;
                hoverTimer.stop();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                showTooltip = false;
                hoverTimer.stop();
                // Clearing the remembered cell lets the same cell arm the timer again after the
                // pointer re-enters.
                hoverRow = -1;
                hoverColumn = -1;
            }
        });
        headerTable.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                Point p = e.getPoint();
                int row = headerTable.rowAtPoint(p);
                int column = headerTable.columnAtPoint(p);

                // Only the value column can trigger the popup, and only over a real row.
                if (column == 2 && row > -1) {
                    String value = globalHeaderList.get(row).getValue();
                    startHoverTimer(headerTable, e, row, column, value);
                } else {
                    // Records the non-value cell, so moving back onto a value cell counts as a new
                    // cell and can arm the timer.
                    hoverRow = row;
                    hoverColumn = column;
                    showTooltip = false;
                    hoverTimer.stop();
                }
            }
        });
        return headerTable;
    }

    private void startHoverTimer(JBTable table, MouseEvent e, int row, int column, String value) {
        // Moves inside the cell already recorded do nothing, so the pending timer keeps its
        // original start time.
        if (row == hoverRow && column == hoverColumn) {
            return;
        }
        Rectangle cellRect = table.getCellRect(row, column, false);

        // Re-checks that the point is inside the cell's bounds before recording it as the hovered
        // cell.
        if (cellRect.contains(e.getPoint())) {
            hoverRow = row;
            hoverColumn = column;

            if (value.contains("{{") && value.contains("}}")) {
                List<Object> list = EnvironmentVariableResolver.resolve(value, shareEnvConfig.getEnvironment()
                        .getOrDefault(projectId, new ArrayList<>()));
                String result = list.get(0).toString();
                LinkedHashMap<String, String> data = (LinkedHashMap<String, String>) list.get(1);
                // Arms the popup only when a variable resolved and no timer is already running.
                // The event, values and table are stored first, because the timer callback reads
                // them.
                if (data.size() > 0 && !hoverTimer.isRunning()) {
                    pendingMouseEvent = e;
                    hoverValues = data;
                    showTooltip = true;
                    hoverTable = table;
                    hoverTimer.start();
                }
            }

        }
    }

    private void showEnvironmentPopup(MouseEvent e, JBTable table, LinkedHashMap<String, String> data) {
        // Stops the repeating timer as soon as it fires, so one hover opens one popup.
        hoverTimer.stop();
        // The cell under the stored event is used by the mouse-out check below.
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        PanelGridBuilder builder = UI.PanelFactory.grid();
        // One row per resolved variable, in the map's insertion order: its name as label, a
        // read-only field with the value, and a copy button.
        for (Map.Entry<String, String> me : data.entrySet()) {
            String key = me.getKey();
            String value = me.getValue();
            IconLabelButton copyButton = new IconLabelButton(PluginIcons.COPY, (l) -> {
                // Copies the value to the clipboard, then confirms with a notification.
                IFastRequestCopy.copyToClipboard(value);
                NotificationGroupManager.getInstance().getNotificationGroup("FastRequest")
                        .createNotification("Copy success", MessageType.INFO)
                        .notify(project);
                return null;
            });
            JTextField textField = new JTextField(value);
            textField.setEditable(false);
            builder.add(UI.PanelFactory.panel(
                    JBUI.Panels.simplePanel()
                            .addToCenter(textField)
                            .addToRight(copyButton)
            ).withLabel(key));
        }
        JPanel panel = builder.createPanel();
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        JLabel title = new JLabel("Environment", PluginIcons.ENVIRONMENT, SwingConstants.LEFT);
        title.setBorder(JBUI.Borders.emptyBottom(10));
        p.add(JBUI.Panels.simplePanel().add(title), BorderLayout.NORTH);
        p.add(panel, BorderLayout.CENTER);
        p.setBorder(JBUI.Borders.empty(10));
        // A non-modal, focusable, resizable popup that closes on an outside click, with a minimum
        // size of 300 by 100.
        ComponentPopupBuilder popupBuilder = JBPopupFactory.getInstance().createComponentPopupBuilder(p, null)
                .setModalContext(false)
                .setFocusable(true)
                .setRequestFocus(true)
                .setResizable(true)
                .setCancelOnClickOutside(true)
                .setCancelOnMouseOutCallback(new MouseChecker() {
                    @Override
                    public boolean check(MouseEvent e) {
                        // Returns true, and so lets the popup close on mouse-out, only when the
                        // pointer is also outside the cell that opened it. Moving back over that
                        // cell keeps the popup open.
                        Rectangle rect = table.getCellRect(row, column, true);
                        return !rect.contains(e.getPoint());
                    }
                })
                .setMinSize(new Dimension(300, 100));
        JBPopup popup = popupBuilder.createPopup();
        // Shown 200 px left of the pointer, on the same row height.
        popup.show(new RelativePoint(table, new Point(e.getPoint().x - 200, e.getPoint().y)));
        hoverTimer.stop();
        showTooltip = true;
    }

    private void refreshTable(JBTable table) {
        // updateUI is deferred with invokeLater, so it runs after the current event and the model
        // change have been processed.
        SwingUtilities.invokeLater(table::updateUI);
    }

    public void sizeParamColumns(JBTable paramsTable) {
        // Type and checkbox columns have fixed caps. The other three share the current width: at
        // 1000 px they get 250, 350 and 300 px.
        paramsTable.getColumnModel().getColumn(0).setMaxWidth(30);
        paramsTable.getColumnModel().getColumn(1).setMaxWidth(70);
        paramsTable.getColumnModel().getColumn(2).setPreferredWidth((int) Math.round(paramsTable.getWidth() * 0.25));
        paramsTable.getColumnModel().getColumn(3).setPreferredWidth((int) Math.round(paramsTable.getWidth() * 0.35));
        paramsTable.getColumnModel().getColumn(4).setPreferredWidth((int) Math.round(paramsTable.getWidth() * 0.3));
    }

    public void sizeCookieColumns(JBTable cookieTable) {
        // For a three-column table. At 1000 px the second column gets 250 px and the third 650 px.
        // Before layout the width is 0, so both preferred widths come out as 0.
        cookieTable.getColumnModel().getColumn(0).setMaxWidth(30);
        cookieTable.getColumnModel().getColumn(1).setPreferredWidth((int) Math.round(cookieTable.getWidth() * 0.25));
        cookieTable.getColumnModel().getColumn(2).setPreferredWidth((int) Math.round(cookieTable.getWidth() * 0.65));
    }

    public void sizeEnvironmentColumns(JBTable environmentTable) {
        // At 800 px the key column gets 160 px, and the initial and current value columns get 300
        // px each.
        environmentTable.getColumnModel().getColumn(0).setMaxWidth(30);
        environmentTable.getColumnModel().getColumn(1).setPreferredWidth((int) Math.round(environmentTable.getWidth() * 0.2));
        environmentTable.getColumnModel().getColumn(2).setPreferredWidth((int) Math.round(environmentTable.getWidth() * 0.375));
        environmentTable.getColumnModel().getColumn(3).setPreferredWidth((int) Math.round(environmentTable.getWidth() * 0.375));
    }

    private JPanel createParamsPanel() {
        paramsTable = this.createParamsTable();
        paramsTable.getEmptyText().setText("No params");
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(this.paramsTable).setMoveDownAction(null).setMoveUpAction(null).setAddAction(anActionButton -> {
            this.stopCellEditing2();
            int selectedRow = paramsTable.getSelectedRow();
            // No selection or an empty list gives -1, which appends at the end. Otherwise the new
            // row goes just after the selected one; with 3 rows and row 1 selected, it lands at
            // index 2.
            int row = urlParamsKeyValueList.isEmpty() ? -1 : selectedRow;
            row = Math.min(row, urlParamsKeyValueList.size() - 1);
            if (row == -1) {
                urlParamsKeyValueList.add(new ParamKeyValueString("", "", 2, DES.ParamType.String.name()));
            } else {
                urlParamsKeyValueList.add(row + 1, new ParamKeyValueString("", "", 2, DES.ParamType.String.name()));
            }
            ProjectConfigs.saveShareConfig(project, shareConfig);
            paramsTable.setModel(new ListTableModel(this.paramColumns(), this.urlParamsKeyValueList));
            // Selects position row + 1, which is where the new row was inserted when a row was
            // selected.
            paramsTable.setRowSelectionInterval(row + 1, row + 1);
            // The table is repainted later, after the model swap.
            refreshTable(paramsTable);
            this.sizeParamColumns(paramsTable);
        }).setRemoveAction(anActionButton -> {
            this.stopCellEditing2();
            // Parameter removal asks for no confirmation and follows the same descending-index
            // removal as the header table.
            int[] selectedIndices = paramsTable.getSelectionModel().getSelectedIndices();
            List<Integer> selectedIndicesList = Arrays.stream(selectedIndices).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
            selectedIndicesList.removeIf(e -> e > urlParamsKeyValueList.size() - 1);
            selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> urlParamsKeyValueList.remove(i));
            ProjectConfigs.saveShareConfig(project, shareConfig);
            paramsTable.setModel(new ListTableModel(this.paramColumns(), urlParamsKeyValueList));
            refreshTable(paramsTable);
            int index;
            if (selectedIndices.length > 1 && urlParamsKeyValueList.size() > 0) {
                index = 0;
            } else {
                if (selectedIndices[0] == 0 && urlParamsKeyValueList.size() >= 1) {
                    index = 0;
                } else {
                    index = selectedIndices[0] - 1;
                }
            }
            if (index > -1) {
                paramsTable.setRowSelectionInterval(index, index);
            }
            this.sizeParamColumns(paramsTable);
        }).setToolbarPosition(ActionToolbarPosition.TOP);

        return decorator.createPanel();
    }

    private JBTable createParamsTable() {
        final ColumnInfo[] headerColumns = this.paramColumns();
        // A missing list becomes an empty one, so the model and the overridden accessors never see
        // null.
        if (this.urlParamsKeyValueList == null) {
            this.urlParamsKeyValueList = new ArrayList<>();
        }
        final ListTableModel model = new ListTableModel(headerColumns, this.urlParamsKeyValueList);

        JBTable paramsTable = new JBTable(model) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                if (column == 0) {
                    Boolean isSelected = (Boolean) getValueAt(row, column);
                    return new DefaultCellEditor(new JCheckBox("", isSelected));
                } else if (column == 1) {
                    String value = (String) getValueAt(row, column);
                    return new DefaultCellEditor(createTypeCombo(value));
                } else {
                    return new TextCellEditor();
                }
            }

            @Override
            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                if (column == 0) {
                    Boolean enabled = urlParamsKeyValueList.get(row).getEnabled();
                    return new JCheckBox("", enabled);
                } else if (column == 1) {
                    String type = urlParamsKeyValueList.get(row).getType();
                    return createTypeCombo(type);
                } else {
                    return super.prepareRenderer(renderer, row, column);
                }
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Returns "" rather than indexing into an empty list.
                if (urlParamsKeyValueList.isEmpty()) {
                    return "";
                }
                ParamKeyValueString value = urlParamsKeyValueList.get(row);
                if (value == null) {
                    return "";
                }
                if (column == 0) {
                    return value.getEnabled();
                } else if (column == 1) {
                    return value.getType();
                } else if (column == 2) {
                    return value.getKey();
                } else if (column == 3) {
                    return value.getValue();
                }
                // Any column past 3 is the description.
                return value.getComment();
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                String value = aValue.toString().trim();
                ParamKeyValueString row1 = urlParamsKeyValueList.get(row);
                if (column == 0) {
                    row1.setEnabled(Boolean.parseBoolean(value));
                } else if (column == 1) {
                    row1.setType(value);
                } else if (column == 2) {
                    row1.setKey(value);
                } else if (column == 3) {
                    row1.setValue(value);
                } else if (column == 4) {
                    row1.setComment(value);
                }
                // Each cell edit saves the shared configuration.
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };
        // Checkbox and type columns are capped at 30 and 70 px.
        paramsTable.getColumnModel().getColumn(0).setMaxWidth(30);
        paramsTable.getColumnModel().getColumn(1).setMaxWidth(70);
        paramsTable.setVisible(true);
        paramsTable.setDragEnabled(false);
        paramsTable.getTableHeader().setReorderingAllowed(false);
        return paramsTable;
    }

    private JPanel createEncodedParamsPanel() {
        encodedParamsTable = this.createEncodedParamsTable();
        encodedParamsTable.getEmptyText().setText("No params");
        ToolbarDecorator decorator = ToolbarDecorator
                .createDecorator(this.encodedParamsTable)
                .setMoveDownAction(null)
                .setMoveUpAction(null)
                .setAddAction(anActionButton -> {
                    this.stopCellEditing2();
                    // An empty list makes size() - 1 equal -1, and with no selection the row is
                    // also -1; either case appends. With 4 rows and row 0 selected, the new row is
                    // inserted at 1 and selected.
                    int row = Math.min(encodedParamsTable.getSelectedRow(), urlEncodedKeyValueList.size() - 1);
                    if (row == -1) {
                        urlEncodedKeyValueList.add(new ParamKeyValueString("", "", 2, DES.ParamType.String.name()));
                    } else {
                        urlEncodedKeyValueList.add(row + 1, new ParamKeyValueString("", "", 2, DES.ParamType.String.name()));
                    }
                    ProjectConfigs.saveShareConfig(project, shareConfig);
                    encodedParamsTable.setModel(new ListTableModel(this.paramColumns(), urlEncodedKeyValueList));
                    encodedParamsTable.setRowSelectionInterval(row + 1, row + 1);
                    refreshTable(encodedParamsTable);
                    this.sizeParamColumns(encodedParamsTable);
                })
                .setRemoveAction(anActionButton -> {
                    this.stopCellEditing2();
                    int[] selectedIndices = encodedParamsTable.getSelectionModel().getSelectedIndices();
                    List<Integer> selectedIndicesList = Arrays.stream(selectedIndices).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                    selectedIndicesList.removeIf(e -> e > urlEncodedKeyValueList.size() - 1);
                    // Removes by position in descending order, so earlier indices stay valid.
                    selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> urlEncodedKeyValueList.remove(i));
                    ProjectConfigs.saveShareConfig(project, shareConfig);
                    encodedParamsTable.setModel(new ListTableModel(this.paramColumns(), urlEncodedKeyValueList));
                    int index;
                    if (selectedIndices.length > 1 && urlEncodedKeyValueList.size() > 0) {
                        index = 0;
                    } else {
                        if (selectedIndices[0] == 0 && urlEncodedKeyValueList.size() >= 1) {
                            index = 0;
                        } else {
                            index = selectedIndices[0] - 1;
                        }
                    }
                    if (index > -1) {
                        encodedParamsTable.setRowSelectionInterval(index, index);
                    }
                    refreshTable(encodedParamsTable);
                    this.sizeParamColumns(encodedParamsTable);
                }).setToolbarPosition(ActionToolbarPosition.TOP);

        return decorator.createPanel();
    }

    private JBTable createEncodedParamsTable() {
        final ColumnInfo[] headerColumns = this.paramColumns();
        if (this.urlEncodedKeyValueList == null) {
            this.urlEncodedKeyValueList = new ArrayList<>();
        }
        final ListTableModel model = new ListTableModel(headerColumns, this.urlEncodedKeyValueList);

        JBTable paramsTable = new JBTable(model) {

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                if (column == 0) {
                    Boolean isSelected = (Boolean) getValueAt(row, column);
                    return new DefaultCellEditor(new JCheckBox("", isSelected));
                } else if (column == 1) {
                    String value = (String) getValueAt(row, column);
                    return new DefaultCellEditor(createTypeCombo(value));
                } else {
                    return new TextCellEditor();
                }
            }

            @Override
            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                if (column == 0) {
                    Boolean enabled = urlEncodedKeyValueList.get(row).getEnabled();
                    return new JCheckBox("", enabled);
                } else if (column == 1) {
                    String type = urlEncodedKeyValueList.get(row).getType();
                    return createTypeCombo(type);
                } else {
                    return super.prepareRenderer(renderer, row, column);
                }
            }

            @Override
            public Object getValueAt(int row, int column) {
                if (urlEncodedKeyValueList.isEmpty()) {
                    return "";
                }
                ParamKeyValueString value = urlEncodedKeyValueList.get(row);
                if (value == null) {
                    return "";
                }
                if (column == 0) {
                    return value.getEnabled();
                } else if (column == 1) {
                    return value.getType();
                } else if (column == 2) {
                    return value.getKey();
                } else if (column == 3) {
                    return value.getValue();
                }
                return value.getComment();
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                String value = aValue.toString().trim();
                ParamKeyValueString row1 = urlEncodedKeyValueList.get(row);
                if (column == 0) {
                    row1.setEnabled(Boolean.parseBoolean(value));
                } else if (column == 1) {
                    row1.setType(value);
                } else if (column == 2) {
                    row1.setKey(value);
                } else if (column == 3) {
                    row1.setValue(value);
                } else {
                    // Any column past 3 is treated as the description.
                    row1.setComment(value);
                }
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };
        paramsTable.getColumnModel().getColumn(0).setMaxWidth(30);
        paramsTable.getColumnModel().getColumn(1).setMaxWidth(70);
        paramsTable.setVisible(true);
        paramsTable.setDragEnabled(false);
        paramsTable.getTableHeader().setReorderingAllowed(false);
        return paramsTable;
    }

    public String getPreScript() {
        return preScriptEditor.getText();
    }

    public String getPostScript() {
        return postScriptEditor.getText();
    }

    private Splitter createPreScriptSplitter() {
        JPanel preScriptPanel = new JPanel();
        preScriptPanel.setLayout(new BorderLayout());
        // A Groovy-language editor for the pre-request script.
        preScriptEditor = new ScriptEditor(project, GroovyLanguage.INSTANCE, GroovyFileType.GROOVY_FILE_TYPE, false);
        preScriptEditor.setMinimumSize(new Dimension(600, 0));
        preScriptEditor.setPreferredSize(new Dimension(600, 0));
        Splitter splitter = new Splitter();
        splitter.setDragging(true);
        splitter.setDividerWidth(10);
        splitter.setPreferredSize(new Dimension(1000, 0));
        splitter.setFirstComponent(preScriptEditor);
        // The help panel is built against this editor, next to the localized description.
        JScrollPane jScrollPane = ScriptHelpPanel.createPreScriptHelp(preScriptEditor, project);
        String info = LocalizationUtil.getMessage("PreScriptDesc");
        JPanel secondPanel = UI.PanelFactory.grid().splitColumns().add(UI.PanelFactory.panel(new JLabel(info))).add(UI.PanelFactory.panel(jScrollPane)).createPanel();
        // The help side prefers 300 px, while the editor keeps a 600 px minimum width.
        secondPanel.setMaximumSize(new Dimension(300, -1));
        secondPanel.setPreferredSize(new Dimension(300, -1));
        secondPanel.setMinimumSize(new Dimension(0, -1));
        splitter.setSecondComponent(secondPanel);
        return splitter;
    }

    private Splitter createPostScriptSplitter() {
        JPanel postScriptPanel = new JPanel();
        postScriptPanel.setLayout(new BorderLayout());
        // A Groovy-language editor for the post-response script, laid out like the pre-script tab.
        postScriptEditor = new ScriptEditor(project, GroovyLanguage.INSTANCE, GroovyFileType.GROOVY_FILE_TYPE, false);
        postScriptEditor.setMinimumSize(new Dimension(600, 0));
        postScriptEditor.setPreferredSize(new Dimension(500, 0));
        Splitter splitter = new Splitter();
        splitter.setDragging(true);
        splitter.setDividerWidth(10);
        splitter.setPreferredSize(new Dimension(1000, 0));
        splitter.setFirstComponent(postScriptEditor);
        JScrollPane jScrollPane = ScriptHelpPanel.createPostScriptHelp(project, postScriptEditor);
        String info = LocalizationUtil.getMessage("PostScriptDesc");
        JPanel secondPanel = UI.PanelFactory.grid().splitColumns().add(UI.PanelFactory.panel(new JLabel(info))).add(UI.PanelFactory.panel(jScrollPane)).createPanel();
        secondPanel.setMaximumSize(new Dimension(300, -1));
        secondPanel.setPreferredSize(new Dimension(300, -1));
        secondPanel.setMinimumSize(new Dimension(0, -1));
        splitter.setSecondComponent(secondPanel);
        return splitter;
    }

    private JPanel createCookiesPanel() {

        cookiesTable = this.createCookiesTable();
        cookiesTable.getEmptyText().setText("Domain:www.example.com  Value:xxx");
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(this.cookiesTable, null).setMoveDownAction(null).setMoveUpAction(null).setAddAction(anActionButton -> {
            this.stopCellEditing2();
            CookieAddDialog cookieAddDialog = new CookieAddDialog();
            if (cookieAddDialog.showAndGet()) {
                DataMapping cookies = cookieAddDialog.getCookie();
                // Domains are compared by exact string.
                if (this.cookieList.stream().anyMatch(mapping -> cookies.getType().equals(mapping.getType()))) {
                    Messages.showMessageDialog("Domain already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                this.cookieList.add(cookies);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                cookiesTable.setModel(new ListTableModel(this.cookieColumns(), this.cookieList));
                cookiesTable.setRowSelectionInterval(cookieList.size() - 1, cookieList.size() - 1);
            }
        }).setRemoveAction(anActionButton -> {
            this.stopCellEditing2();
            int result = Messages.showOkCancelDialog("Delete it?", "Delete", "Delete", "Cancel", Messages.getInformationIcon());
            if (result == 0) {
                int[] selectedIndices = cookiesTable.getSelectionModel().getSelectedIndices();
                List<Integer> selectedIndicesList = Arrays.stream(selectedIndices).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                selectedIndicesList.removeIf(e -> e > this.cookieList.size() - 1);
                // Removes by position in descending order. No row is reselected afterwards.
                selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> this.cookieList.remove(i));
                ProjectConfigs.saveShareConfig(project, shareConfig);
                cookiesTable.setModel(new ListTableModel(this.cookieColumns(), this.cookieList));
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);
        JPanel panel = decorator.createPanel();
        panel.setMinimumSize(new Dimension(0, 500));
        panel.setPreferredSize(new Dimension(0, 500));
        return panel;
    }

    public JScrollPane createConfigPane() {
        // Local project state for curl line character, comment visibility and icon settings.
        FastRequestCurrentProjectLocalConfiguration state = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        JComboBox<String> comboBox = new ComboBox<>();
        // Offers three line-continuation characters for generated curl text.
        comboBox.addItem("\\");
        comboBox.addItem("^");
        comboBox.addItem("`");
        // Writes the choice into local state only on SELECTED events. The deselect event of the
        // previous item is ignored.
        comboBox.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                Object item = comboBox.getSelectedItem();
                if (item == null) {
                    return;
                }
                state.setCurlLineChar(item.toString());
            }
        });
        // Preselects the stored character after the listener is attached, so the listener writes
        // back the same value. A stored value not among the three items leaves the selection
        // unchanged, because the combo is not editable.
        comboBox.setSelectedItem(state.getCurlLineChar());

        // Allowed range is -1 to Integer.MAX_VALUE, starting from the stored length.
        JBIntSpinner maxDescLength = new JBIntSpinner(shareConfig.getMaxDescriptionLength(), -1, Integer.MAX_VALUE);
        maxDescLength.setValue(shareConfig.getMaxDescriptionLength());
        // Saves on every spinner change.
        maxDescLength.addChangeListener(e -> {
            shareConfig.setMaxDescriptionLength(maxDescLength.getNumber());
            ProjectConfigs.saveShareConfig(project, shareConfig);
        });

        final JTextField urlSuffixField = new JTextField(shareConfig.getUrlSuffix());
        urlSuffixField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                // The suffix is saved when the field loses focus, not on each keystroke.
                shareConfig.setUrlSuffix(urlSuffixField.getText());
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        });

        JCheckBox jCheckBox = new JCheckBox("", state.getShowComment());
        // Writes the flag into local state, then saves the shared configuration.
        jCheckBox.addItemListener(e -> {
            state.setShowComment(jCheckBox.isSelected());
            ProjectConfigs.saveShareConfig(project, shareConfig);
        });
        final JComboBox<String> classColor = new ComboBox<>();
        final JComboBox<String> methodColor = new ComboBox<>();
        final JComboBox<String> toolWindowIconColor = new ComboBox<>();
        final JCheckBox classIconAnimate = new JCheckBox("Use animate", state.getClassIconAnimate());
        final JCheckBox methodIconAnimate = new JCheckBox("Use animate", state.getMethodIconAnimate());
        final JCheckBox toolWindowAnimate = new JCheckBox("Use animate", state.getToolWindowAnimate());
        // Palette colours as hex strings; toColor adds the "#" when painting.
        List<String> colorList = IconColorPalette.PaletteColor.ALL.stream().map(IconColorPalette.PaletteColor::getHex).collect(Collectors.toList());
        fillColorCombo(classColor, colorList);
        fillColorCombo(methodColor, colorList);
        fillColorCombo(toolWindowIconColor, colorList);
        // Each combo is preselected with the stored colour and painted in it.
        classColor.setSelectedItem(state.getClassIconColor());
        classColor.setBackground(toColor(state.getClassIconColor()));
        methodColor.setSelectedItem(state.getMethodIconColor());
        methodColor.setBackground(toColor(state.getMethodIconColor()));
        toolWindowIconColor.setSelectedItem(state.getToolWindowIconColor());
        toolWindowIconColor.setBackground(toColor(state.getToolWindowIconColor()));
        classColor.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                Object item = classColor.getSelectedItem();
                if (item == null) {
                    return;
                }
                // Repaints the combo in the chosen colour and stores its hex string in local
                // state.
                classColor.setBackground(toColor(item.toString()));
                state.setClassIconColor(item.toString());
            }
        });
        methodColor.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                Object item = methodColor.getSelectedItem();
                if (item == null) {
                    return;
                }
                methodColor.setBackground(toColor(item.toString()));
                state.setMethodIconColor(item.toString());
            }
        });
        toolWindowIconColor.addItemListener(event -> {
            if (event.getStateChange() == ItemEvent.SELECTED) {
                Object item = toolWindowIconColor.getSelectedItem();
                if (item == null) {
                    return;
                }


                toolWindowIconColor.setBackground(toColor(item.toString()));
                state.setToolWindowIconColor(item.toString());
            }
        });
        // Swing change listeners also fire on rollover and press, so these lines may rewrite the
        // same selected flag several times.
        classIconAnimate.addChangeListener(event -> {
            state.setClassIconAnimate(classIconAnimate.isSelected());
        });
        methodIconAnimate.addChangeListener(event -> {
            state.setMethodIconAnimate(methodIconAnimate.isSelected());
        });
        toolWindowAnimate.addChangeListener(event -> {
            state.setToolWindowAnimate(toolWindowAnimate.isSelected());
        });

        BorderLayoutPanel classIconPanel = JBUI.Panels.simplePanel()
                .addToLeft(classColor)
                .addToCenter(classIconAnimate);
        BorderLayoutPanel methodIconPanel = JBUI.Panels.simplePanel()
                .addToLeft(methodColor)
                .addToCenter(methodIconAnimate);
        BorderLayoutPanel toolWindowIconPanel = JBUI.Panels.simplePanel()
                .addToLeft(toolWindowIconColor)
                .addToCenter(toolWindowAnimate);

        String url = LocalizationUtil.getApiUrl("/guide/features/apiCommentPreview.html");
        // Anchor shown beside the comment checkbox, pointing at the guide page for comment
        // preview.
        String href = String.format("<a href=\"%s\">How</a>", url);

        ignoreFieldTable = createIgnoreFieldTable();
        ToolbarDecorator decorator3 = ToolbarDecorator.createDecorator(this.ignoreFieldTable, null).setMoveDownAction(null).setMoveUpAction(null).setAddAction(anActionButton -> {
            this.stopCellEditing2();
            IgnoreFieldDialog ignoreFieldDialog = new IgnoreFieldDialog();
            if (ignoreFieldDialog.showAndGet()) {
                String ignoreField = ignoreFieldDialog.getValue();
                // Rejects an exact duplicate field name.
                if (ignoreParseFieldList.contains(ignoreField)) {
                    Messages.showMessageDialog("Already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                this.ignoreParseFieldList.add(ignoreField);
                // Sets the list back into shareConfig, then saves it.
                shareConfig.setIgnoreParseFieldList(ignoreParseFieldList);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                ignoreFieldTable.setModel(new ListTableModel(this.ignoreFieldColumns(), this.ignoreParseFieldList));
                ignoreFieldTable.setRowSelectionInterval(ignoreParseFieldList.size() - 1, ignoreParseFieldList.size() - 1);
            }
        }).setRemoveAction(anActionButton -> {
            this.stopCellEditing2();
            int result = Messages.showOkCancelDialog("Delete it?", "Delete", "Delete", "Cancel", Messages.getInformationIcon());
            if (result == 0) {
                int[] selectedIndices = ignoreFieldTable.getSelectionModel().getSelectedIndices();
                List<Integer> selectedIndicesList = Arrays.stream(selectedIndices).boxed().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
                selectedIndicesList.removeIf(e -> e > this.ignoreParseFieldList.size() - 1);
                // Removes by position in descending order, then sets the list back and saves.
                selectedIndicesList.stream().mapToInt(Integer::intValue).forEach(i -> this.ignoreParseFieldList.remove(i));
                shareConfig.setIgnoreParseFieldList(ignoreParseFieldList);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                ignoreFieldTable.setModel(new ListTableModel(this.ignoreFieldColumns(), this.ignoreParseFieldList));
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);
        JPanel panel3 = decorator3.createPanel();
        // The ignore-field table panel gets a fixed 200 px height inside the grid.
        panel3.setMinimumSize(new Dimension(0, 200));
        panel3.setPreferredSize(new Dimension(0, 200));

        // Grid rows from top to bottom: icon colours, curl line character, URL suffix, maximum
        // description length, comment toggle, then the ignore-field table.
        JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(UI.PanelFactory.grid()
                .add(UI.PanelFactory.panel(new TitledSeparator()).withLabel("Icon color"))
                .add(UI.PanelFactory.panel(UI.PanelFactory.grid()
                        .add(UI.PanelFactory.panel(classIconPanel).withLabel("Class").withComment(LocalizationUtil.getMessage("NeedReopenTab")))
                        .add(UI.PanelFactory.panel(methodIconPanel).withLabel("Method").withComment(LocalizationUtil.getMessage("NeedReopenTab")))
                        .add(UI.PanelFactory.panel(toolWindowIconPanel).withLabel("Tool window").withComment(LocalizationUtil.getMessage("NeedReopenProject")))
                        .createPanel()))
                .add(UI.PanelFactory.panel(comboBox).withLabel(LocalizationUtil.getMessage("CurlLineChar")).withComment(LocalizationUtil.getMessage("CurlLineCharDescription")))
                .add(UI.PanelFactory.panel(urlSuffixField).withLabel(LocalizationUtil.getMessage("UrlSuffix")).withComment(LocalizationUtil.getMessage("UrlSuffixDescription")))
                .add(UI.PanelFactory.panel(maxDescLength).withLabel(LocalizationUtil.getMessage("MaxDescriptionLength")).withComment(LocalizationUtil.getMessage("MaxDescriptionLengthDesc")))
                .add(UI.PanelFactory.panel(jCheckBox).withLabel(LocalizationUtil.getMessage("ShowCommentInNavigate")).withComment(href).moveCommentRight())
                .add(UI.PanelFactory.panel(new TitledSeparator("")).withLabel(LocalizationUtil.getMessage("IgnoreParseField")))
                .add(UI.PanelFactory.panel(panel3).withComment(LocalizationUtil.getMessage("IgnoreParseFieldDesc"), false))
                .createPanel());
        scrollPane.setMinimumSize(new Dimension(1000, 500));
        scrollPane.setPreferredSize(new Dimension(1000, 500));
        // The vertical scrollbar is always shown.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        return scrollPane;
    }

    private void fillColorCombo(JComboBox<String> comboBox, List<String> colorList) {
        for (String element : colorList) {
            comboBox.addItem(element);
        }
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // Each item in the drop-down is painted in its own colour.
                listCellRendererComponent.setBackground(toColor(value.toString()));
                return listCellRendererComponent;
            }
        });
    }

    private JBColor toColor(String color) {
        // Adds "#" to the hex string and uses the same colour for light and dark themes.
        return new JBColor(HexUtil.decodeColor("#" + color), HexUtil.decodeColor("#" + color));
    }

    public JBTable createCookiesTable() {
        final ColumnInfo[] headerColumns = this.cookieColumns();
        final ListTableModel model = new ListTableModel(headerColumns, this.cookieList);
        JBTable headerTable = new JBTable(model) {

            @Override
            public Object getValueAt(int row, int column) {
                if (cookieList.isEmpty()) {
                    return "";
                }
                DataMapping value = cookieList.get(row);
                if (value == null) {
                    return "";
                }
                // Column 0 shows the cookie domain, stored as the mapping's type; column 1 shows
                // its value.
                if (column == 0) {
                    return value.getType();
                }
                return value.getValue();
            }

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Both columns edit as plain text.
                return new TextCellEditor();
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                String value = aValue.toString().trim();
                DataMapping row1 = cookieList.get(row);
                if (column == 0) {
                    row1.setType(value);
                } else {
                    row1.setValue(value);
                }
                // Each cell edit saves the shared configuration.
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };
        headerTable.setVisible(true);
        headerTable.setDragEnabled(false);
        headerTable.getTableHeader().setReorderingAllowed(false);
        return headerTable;
    }

    public JBTable createIgnoreFieldTable() {
        final ColumnInfo[] headerColumns = this.ignoreFieldColumns();
        final ListTableModel model = new ListTableModel(headerColumns, this.ignoreParseFieldList);
        JBTable headerTable = new JBTable(model) {

            @Override
            public Object getValueAt(int row, int column) {
                if (ignoreParseFieldList.isEmpty()) {
                    return "";
                }
                String value = ignoreParseFieldList.get(row);
                if (value == null) {
                    return "";
                }
                // The one column shows the field name itself.
                return value;
            }

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                return new TextCellEditor();
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                String value = aValue.toString().trim();
                // Replaces the name at that row in place.
                ignoreParseFieldList.set(row, value);
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };
        headerTable.setVisible(true);
        headerTable.setDragEnabled(false);
        headerTable.getTableHeader().setReorderingAllowed(false);
        return headerTable;
    }

    private ComboBox createTypeCombo(String type) {
        ComboBox<String> typeCombo = new ComboBox<>();
        typeCombo.setRenderer(new IconMapRenderer(TYPE_ICONS));
        typeCombo.addItem(DES.ParamType.Number.name());
        typeCombo.addItem(DES.ParamType.String.name());
        typeCombo.addItem(DES.ParamType.Boolean.name());
        // An item that is not one of the three leaves the first item, Number, selected.
        typeCombo.setSelectedItem(type);
        return typeCombo;
    }

    private ColumnInfo<Object, Object>[] paramColumns() {
        final ColumnInfo[] headerColumns = new ColumnInfo[5];
        List<String> titles = Lists.newArrayList("", "Type", "Key", "Value", "Description");

        for (int i = 0; i < titles.size(); i++) {
            final String columnName = titles.get(i);
            headerColumns[i] = new ColumnInfo<Object, Object>(columnName) {
                @Nullable
                @Override
                public Object valueOf(Object entry) {
                    // Returns the row object unchanged. The table subclasses override getValueAt,
                    // so these columns only supply titles and the column count.
                    return entry;
                }
            };
        }
        return headerColumns;
    }

    public ColumnInfo<Object, Object>[] cookieColumns() {
        // Two columns, domain and value, matching createCookiesTable.
        List<String> titles = Lists.newArrayList("Domain", "Value");
        final ColumnInfo[] headerColumns = new ColumnInfo[titles.size()];

        for (int i = 0; i < titles.size(); i++) {
            final String columnName = titles.get(i);
            headerColumns[i] = new ColumnInfo<Object, Object>(columnName) {
                @Nullable
                @Override
                public Object valueOf(Object entry) {
                    return entry;
                }
            };
        }
        return headerColumns;
    }

    public ColumnInfo<Object, Object>[] ignoreFieldColumns() {
        List<String> titles = Lists.newArrayList("Field name");
        final ColumnInfo[] headerColumns = new ColumnInfo[titles.size()];

        for (int i = 0; i < titles.size(); i++) {
            final String columnName = titles.get(i);
            headerColumns[i] = new ColumnInfo<Object, Object>(columnName) {
                @Nullable
                @Override
                public Object valueOf(Object entry) {
                    return entry;
                }
            };
        }
        return headerColumns;
    }

    public ColumnInfo<Object, Object>[] headerColumns() {
        // The untitled first column holds the enabled checkbox.
        List<String> titles = Lists.newArrayList("", "Key", "Value");
        final ColumnInfo[] headerColumns = new ColumnInfo[titles.size()];

        for (int i = 0; i < titles.size(); i++) {
            final String columnName = titles.get(i);
            headerColumns[i] = new ColumnInfo<Object, Object>(columnName) {
                @Nullable
                @Override
                public Object valueOf(Object entry) {
                    return entry;
                }
            };
        }
        return headerColumns;
    }

    public ColumnInfo<Object, Object>[] environmentColumns() {
        // Column order matches createEnvironmentTable's getValueAt: enabled, key, shared initial
        // value, local current value.
        List<String> titles = Lists.newArrayList("", "Key", "Initial value", "Current value");
        final ColumnInfo[] headerColumns = new ColumnInfo[titles.size()];

        for (int i = 0; i < titles.size(); i++) {
            final String columnName = titles.get(i);
            headerColumns[i] = new ColumnInfo<Object, Object>(columnName) {
                @Nullable
                @Override
                public Object valueOf(Object entry) {
                    return entry;
                }
            };
        }
        return headerColumns;
    }


    /**
     * 结束表头、Cookie 与参数表格的单元格编辑
     */
    public void stopCellEditing2() {
        // Actions call this before changing a list, so any value still in an open editor reaches
        // its row through setValueAt before the list changes.
        if (headerTable.getCellEditor() != null) {
            headerTable.getCellEditor().stopCellEditing();
        }
        if (cookiesTable.getCellEditor() != null) {
            cookiesTable.getCellEditor().stopCellEditing();
        }
        if (paramsTable.getCellEditor() != null) {
            paramsTable.getCellEditor().stopCellEditing();
        }
        if (encodedParamsTable.getCellEditor() != null) {
            encodedParamsTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Draws combo items as an icon from the map plus text, keyed by the item's string value.
     */
    class IconMapRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        private Map<Object, Icon> iconMap = null;

        public IconMapRenderer(Map<Object, Icon> iconMap) {
            this.iconMap = iconMap;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // An item missing from the map gets no icon.
            Icon icon = iconMap.get(value);
            JLabel label = new JLabel("", icon, SwingConstants.LEFT);
            // Index -1 is the closed combo's own display, which shows only the icon. Entries in
            // the open list show icon and text.
            if (index != -1) {
                label.setText(value.toString());
            }
            label.setHorizontalAlignment(SwingConstants.LEFT);
            return label;
        }
    }
}
