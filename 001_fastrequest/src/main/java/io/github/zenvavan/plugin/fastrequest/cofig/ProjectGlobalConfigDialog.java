/*
 * Builds the project-wide settings dialog: a tabbed window of editable tables for headers, URL
 * params, URL-encoded params, cookies, per-environment variables and ignored parse fields, plus
 * Groovy script editors, a Java function editor and display options. The constructor loads the
 * share, environment and local configurations into fields before init() runs createCenterPanel,
 * which builds every tab and binds the table models to those lists. Each table subclass overrides
 * getValueAt and setValueAt to read and write the list items, and most edits and toolbar actions
 * end by handing the changed configuration to ProjectConfigs for saving. Toolbar actions call
 * stopCellEditing2 first so a pending cell edit is committed before rows shift. A shared Swing
 * timer drives a delayed popup that lists the environment variables found in a hovered header
 * value.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.HexUtil;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.panel.ComponentPanelBuilder;
import com.intellij.openapi.ui.panel.PanelGridBuilder;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.MouseChecker;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.ui.JBColor;
import com.intellij.ui.JBIntSpinner;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.TableSpeedSearch;
import com.intellij.ui.TitledSeparator;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.IconLabelButton;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.ui.table.JBTable;
import com.intellij.util.LocalTimeCounter;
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
import io.github.zenvavan.plugin.fastrequest.ui.DescriptionLabel;
import io.github.zenvavan.plugin.fastrequest.ui.IconFactory;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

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
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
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
 * Editing works directly on lists taken from the loaded configuration objects. Add, remove and
 * cell-edit handlers mutate those lists and then rebuild or refresh the table, so the lists and
 * the on-screen rows stay index-aligned.
 */
public class ProjectGlobalConfigDialog extends DialogWrapper {

    private Project project;
    /**
     * Rows of the header table. Bulk edit replaces this field with a new list and sets it back on
     * shareConfig. The header table's overrides read the field at call time, so they follow the
     * replacement.
     */
    private List<DataMapping> globalHeaderList;
    /**
     * Comes from the local configuration component rather than shareConfig. It is final, so every
     * cookie edit mutates this one list in place.
     */
    private final List<DataMapping> cookieList;
    /**
     * May arrive null from shareConfig. createUrlParamsTable substitutes an empty list before
     * binding the model.
     */
    private List<ParamKeyValueString> urlParamsKeyValueList;
    private List<ParamKeyValueString> urlEncodedKeyValueList;
    /**
     * The three editors are created while init() builds the tabs. Anything that touches them must
     * run after init().
     */
    private MyLanguageTextField preScriptEditor;
    private MyLanguageTextField postScriptEditor;
    private MyLanguageTextField functionEditor;

    /**
     * These four tables are read by stopCellEditing2, which only works once createCenterPanel has
     * assigned them.
     */
    private JBTable headerTable;
    private JBTable urlParamsTable;
    private JBTable urlEncodedTable;
    private JBTable cookieTable;
    private JBTable ignoreFieldTable;
    /**
     * Selects which environment's shared variables the header and param renderers and the hover
     * popup resolve against. It is also passed to EnvironmentVariableUseDialog.
     */
    private final String environmentName;
    /**
     * Keys are the enum constant names as strings, for example "Number", matching the type strings
     * that ParamKeyValueString rows store.
     */
    private final static Map<Object, Icon> TYPE_ICONS = ImmutableMap.<Object, Icon>builder()
            .put(FieldKind.ParamValueKind.String.name(), PluginIcons.ICON_STRING)
            .put(FieldKind.ParamValueKind.Number.name(), PluginIcons.ICON_NUMBER)
            .put(FieldKind.ParamValueKind.Boolean.name(), PluginIcons.ICON_BOOLEAN)
            .build();


    /**
     * Shared project settings. Header, URL-param, URL-encoded and ignore-field edits are all
     * persisted by passing this object to ProjectConfigs.saveShareConfig.
     */
    FastRequestCurrentProjectShareConfiguration shareConfig;
    /**
     * Holds the initial value of each environment variable, keyed by environment name. Environment
     * table edits end with ProjectConfigs.saveEnvironmentConfig on this object.
     */
    FastRequestCurrentProjectEnvironmentConfiguration environmentConfig;
    /**
     * Holds the per-user current values for each environment. createEnvironmentTablePanel seeds it
     * from the environment config when it has no environments at all.
     */
    FastRequestCurrentProjectEnvironmentConfiguration localEnvironmentConfig;
    /**
     * Environment keys must look like identifiers. For example, "base_url" and "$host" match,
     * while "1url" fails on its leading digit and "api-key" fails on the hyphen.
     */
    Pattern keyPattern = Pattern.compile("^[a-zA-Z_$][a-zA-Z0-9_$]*$");
    /**
     * The next three fields hold what showHoverTooltip captured: the pointer event, the table and
     * the resolved variables. The timer callback reads them 500 ms later.
     */
    private MouseEvent lastMouseEvent = null;
    private JBTable hoveredTable = null;
    private  LinkedHashMap<String, String> hoverMap;
    /**
     * javax.swing.Timer repeats by default. showEnvironmentPopup stops it on entry, so each start
     * produces one popup after a 500 ms delay.
     */
    private Timer hoverTimer = new Timer(500, event -> showEnvironmentPopup(lastMouseEvent,hoveredTable,hoverMap));
    /**
     * The cell last seen under the pointer; -1 means none. showHoverTooltip compares against it so
     * that small moves inside one cell do not restart the hover logic.
     */
    private int hoverRow =-1;
    private int hoverColumn =-1;
    private Boolean showHoverPopup = true;
    /**
     * Field names listed in the ignore table. Add and remove handlers mutate it and then set it
     * back on shareConfig before saving.
     */
    private List<String> ignoreParseFieldList;
    /**
     * Neither path field writes back to state through a listener here. Their text is read through
     * getDefaultUploadFilePath and getExportPath.
     */
    private TextFieldWithBrowseButton uploadPathField;
    private TextFieldWithBrowseButton exportPathField;

    /**
     * Constructor.
     *
     * @param project {@link Project}
     */
    public ProjectGlobalConfigDialog(Project project, String environmentName) {
        // Order matters here. The configs and lists must be in fields before init(), because
        // init() calls createCenterPanel, which builds tables over them. The script text can be
        // set only after init(), because that is where the script editors are created.
        super(project, false);
        this.project = project;
        this.environmentName = environmentName;
        shareConfig = ProjectConfigs.loadShareConfig(this.project);
        environmentConfig = ProjectConfigs.loadEnvironmentConfig(this.project);
        this.localEnvironmentConfig = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(this.project).getState();
        this.globalHeaderList = shareConfig.getHeaderList();
        this.urlParamsKeyValueList = shareConfig.getUrlParamsKeyValueList();
        this.urlEncodedKeyValueList = shareConfig.getUrlEncodedKeyValueList();
        // Cookies are read from the local configuration component, not from shareConfig. Their
        // table edits nevertheless call saveShareConfig.
        this.cookieList = FastRequestCurrentProjectLocalConfigComponent.getInstance(this.project).getState().getCookieList();
        this.ignoreParseFieldList = shareConfig.getIgnoreParseFieldList();

        init();
        // Initial size in pixels. The tab panels set their own preferred heights of 500.
        setSize(1150, 550);
        setTitle(LocalizationUtil.getMessage("ProjectGlobalConfig"));
        preScriptEditor.setText(shareConfig.getPreScript());
        postScriptEditor.setText(shareConfig.getPostScript());
    }

    /**
     * Each tab body is built first and then inserted at a fixed index from 0 to 8. The result is
     * wrapped in a one-cell grid panel so the tabbed pane fills the dialog.
     */
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JBTabbedPane jbTabbedPane = new JBTabbedPane();
        JPanel headerTablePanel = createHeaderPanel();
        JPanel urlParamsPanel = createUrlParamsPanel();
        JPanel urlEncodedParamsPanel = createUrlEncodedPanel();
        JPanel cookiesTablePanel = createCookiesPanel();
        Splitter preScript = createPreScriptSplitter();
        Splitter postScript = createPostScriptSplitter();
        JScrollPane configPane = createConfigPane();
        JPanel environmentPane = createEnvironmentPanel();
        // Building the function tab also calls LibraryInstaller and reads a file, so that work
        // happens every time the dialog opens.
        JPanel functionPane = createFunctionPanel();

        jbTabbedPane.insertTab("Headers", PluginIcons.ICON_HEADER, headerTablePanel, null, 0);
        jbTabbedPane.insertTab("URL Params", PluginIcons.ICON_URL_PARAMS, urlParamsPanel, null, 1);
        jbTabbedPane.insertTab("URL-Encoded Params", PluginIcons.ICON_URL_ENCODED_PARAMS, urlEncodedParamsPanel, null, 2);
        jbTabbedPane.insertTab("Cookies", PluginIcons.ICON_COOKIE, cookiesTablePanel, null, 3);
        jbTabbedPane.insertTab(LocalizationUtil.getMessage("PreScript"), PluginIcons.ICON_SCRIPT, preScript, null, 4);
        jbTabbedPane.insertTab(LocalizationUtil.getMessage("PostScript"), PluginIcons.ICON_SCRIPT_RED, postScript, null, 5);
        jbTabbedPane.insertTab("Environments", PluginIcons.ENVIRONMENT, environmentPane, null, 6);
        jbTabbedPane.insertTab("Function", PluginIcons.FUNCTION, functionPane, null, 7);
        jbTabbedPane.insertTab("Config", PluginIcons.ICON_PROJECT_SETTING, configPane, null, 8);
        return UI.PanelFactory.grid().splitColumns().add(UI.PanelFactory.panel(jbTabbedPane)).createPanel();
    }

    /**
     * Produces one tab per environment name. Shared names come first in their stored order,
     * followed by application-wide names the project does not already list.
     */
    private JPanel createEnvironmentPanel() {
        JBTabbedPane pane = new JBTabbedPane();
        JPanel jPanel = UI.PanelFactory.grid().splitColumns().add(UI.PanelFactory.panel(pane)).createPanel();
        // The application-level configuration supplies the global environment names. The assert
        // only runs when the JVM has assertions enabled.
        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        assert state != null;
        // The JSON round trip yields new String lists, so the removeAll and addAll below do not
        // alter either stored list.
        List<String> globalEnv = JSONArray.parseArray(JSONArray.toJSONString(state.getEnvList()), String.class);
        List<String> shareEnv = JSONArray.parseArray(JSONArray.toJSONString(shareConfig.getEnvList()), String.class);
        // Merge example: with global [dev, test, prod] and share [test, local], globalEnv becomes
        // [dev, prod] and shareEnv becomes [test, local, dev, prod]. The tabs follow that order.
        globalEnv.removeAll(shareEnv);
        shareEnv.addAll(globalEnv);
        for (int i = 0; i < shareEnv.size(); i++) {
            insertEnvironmentTab(pane, shareEnv.get(i), i);
        }
        return jPanel;
    }

    /**
     * Syncs the project's environments to Postman: the Postman button here and
     * fastRequest.postmanEnvironmentSyncAction.
     */
    static void syncPostmanEnvironments(Project project, String workspaceId) {
        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        String key = state.getPostmanToken();
        // Both a workspace id and a token are required. If either is blank, an error notification
        // offers the Postman config action and nothing is sent.
        if (StringUtils.isBlank(workspaceId) || StringUtils.isBlank(key)) {
            NotificationHelper.errorDefault(LocalizationUtil.getMessage("PostmanConfigFirst"))
                    .addAction(ActionManager.getInstance().getAction("fastRequest.postmanSyncConfigAction"))
                    .notify(project);
            return;
        }
        NotificationHelper.info(LocalizationUtil.getMessage("StartSyncPostman")).notify(project);
        // The sync runs off the UI thread through hutool's ThreadUtil.execAsync. Success or
        // failure is reported by notification from that worker.
        ThreadUtil.execAsync(() -> {
            boolean res = ProjectConfigs.syncPostman(project);
            if (res) {
                NotificationHelper.info(LocalizationUtil.getMessage("SyncPostmanSuccess")).notify(project);
            } else {
                // On failure, the notification offers the IDE's log action so the user can inspect
                // the cause.
                NotificationHelper.errorDefault(LocalizationUtil.getMessage("SyncPostmanError"))
                        .addAction(ActionManager.getInstance().getAction("OpenLog"))
                        .notify(project);
            }
        });
    }

    /**
     * Only valid after init(), since functionEditor is created in createFunctionPanel.
     */
    public String getFunctionText() {
        return functionEditor.getText();
    }

    /**
     * Builds the Java function editor. It shows the file saved under the project's .fastRequest
     * directory if present, otherwise a bundled template chosen by UI language. A Reset link
     * restores the template.
     */
    private JPanel createFunctionPanel() {
        // Called each time the Function tab is built, before the editor is created.
        LibraryInstaller.install(project, "javafaker-1.0.2.jar");
        // The path is built by string concatenation on the project base path with forward slashes.
        String functionPath = project.getBasePath() + "/.fastRequest/config/compile/FrFunction.java";
        String text;
        // With no saved file, the bundled template is read from the classpath as UTF-8.
        // LocalizationUtil picks the Chinese or default variant.
        if (!FileUtil.exist(new File(functionPath))) {

            String fileName = LocalizationUtil.chooseByLanguage("code/FrFunctionCn.java", "code/FrFunction.java");
            InputStream resourceStream = ProjectGlobalConfigDialog.class.getClassLoader().getResourceAsStream(fileName);
            text = IoUtil.read(resourceStream, StandardCharsets.UTF_8);
        } else {
            text = FileUtil.readUtf8String(functionPath);
        }
        // Reset reloads the template rather than reusing text. It swaps the editor content and
        // reformats it inside a write command, because changing a document and reformatting its
        // PSI file both require write access.
        ActionLink link = new ActionLink(LocalizationUtil.getMessage("Reset"), event -> {
            String code = LocalizationUtil.chooseByLanguage("code/FrFunctionCn.java", "code/FrFunction.java");
            InputStream template = ProjectGlobalConfigDialog.class.getClassLoader().getResourceAsStream(code);
            String content = IoUtil.read(template, StandardCharsets.UTF_8);
            WriteCommandAction.runWriteCommandAction(project, () -> {
                functionEditor.setText(content);
                // The PsiFile is looked up from the editor's current document so the reformat
                // applies to what is displayed.
                PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(functionEditor.getEditor().getDocument());
                CodeStyleManager.getInstance(project).reformat(psiFile);
            });

        });

        // The text is wrapped in a Java PSI file so the editor's document belongs to a Java file.
        // This gives Java highlighting and lets the Reset action find a PsiFile to reformat.
        PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("FrFunction.java", JavaFileType.INSTANCE, text, LocalTimeCounter.currentTime(), true, false);
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        functionEditor = new MyLanguageTextField(project, JavaLanguage.INSTANCE, JavaFileType.INSTANCE, document);
        // The text is set explicitly after construction, with the document already holding the
        // same content.
        functionEditor.setText(text);
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(link, BorderLayout.NORTH);
        panel.add(functionEditor, BorderLayout.CENTER);
        panel.add(new DescriptionLabel(LocalizationUtil.getMessage("FunctionDesc")), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Each environment tab holds its own independent table panel, built from that environment's
     * data.
     */
    private void insertEnvironmentTab(JBTabbedPane parent, String env, int index) {
        parent.insertTab(env, null, createEnvironmentTablePanel(env), null, index);
    }

    /**
     * Header tab: a toolbar-decorated table over globalHeaderList with add and remove actions and
     * extra actions for environment variables, common headers, level, bulk edit and basic auth.
     */
    private JPanel createHeaderPanel() {
        // The level action receives this dialog and the "projectLevel" marker.
        ProjectLevelAction levelAction = new ProjectLevelAction();
        levelAction.setLevel("projectLevel");
        levelAction.setDialog(this);
        headerTable = createHeaderTable();
        setHeaderColumnWidths(headerTable);
        // Placeholder shown while the table has no rows.
        headerTable.getEmptyText().setText("Key:token  Value:xxx");
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(headerTable, null);
        toolbarDecorator.setMoveDownAction(null);
        toolbarDecorator.setMoveUpAction(null);
        // Adds an empty row, rebuilds the model and selects the new last row. Nothing is saved
        // here; the row reaches ProjectConfigs only when a cell edit runs setValueAt.
        toolbarDecorator.setAddAction(b -> {
            stopCellEditing2();
            globalHeaderList.add(new DataMapping("", ""));

            headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
            headerTable.setRowSelectionInterval(globalHeaderList.size() - 1, globalHeaderList.size() - 1);
            setHeaderColumnWidths(headerTable);
        }).setRemoveAction(button -> {
            stopCellEditing2();
            // Messages.showOkCancelDialog returns 0 for the OK button, so only a confirmed delete
            // proceeds.
            int res = Messages.showOkCancelDialog("Delete it?", "Delete",
                    "Delete", "Cancel", Messages.getInformationIcon());
            if (res == 0) {
                // Indices are sorted in descending order so each removal leaves the lower indices
                // valid. Selection [1, 3] removes 3 first, then 1. Indices past the end are
                // dropped.
                int[] index = headerTable.getSelectionModel().getSelectedIndices();
                List<Integer> indexList = Arrays.stream(index).boxed()
                        .sorted(Comparator.reverseOrder())
                        .collect(Collectors.toList());

                indexList.removeIf(i -> i > globalHeaderList.size() - 1);

                // mapToInt makes globalHeaderList::remove bind to remove(int index) rather than
                // remove(Object).
                indexList.stream().mapToInt(i -> i).forEach(globalHeaderList::remove);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
                // Reselection: after a multi-row delete with rows left, select row 0. After
                // deleting row 0 with rows left, also select row 0. Otherwise select the row
                // above, so deleting row 4 selects row 3, and a result of -1 selects nothing.
                int selectRow;
                if (index.length > 1 && globalHeaderList.size() > 0) {
                    selectRow = 0;
                } else if (index[0] == 0 && globalHeaderList.size() >= 1) {
                    selectRow = 0;
                } else {
                    selectRow = index[0] - 1;
                }
                if (selectRow > -1) {
                    headerTable.setRowSelectionInterval(selectRow, selectRow);
                }
                setHeaderColumnWidths(headerTable);
            }
        }).addExtraAction(
                new AnAction(LocalizationUtil.getMessage("EnvironmentVariables"), LocalizationUtil.getMessage("EnvironmentVariables"), PluginIcons.ENVIRONMENT) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopCellEditing2();
                        // The chosen variable's key is written into the selected row's value as a
                        // template. Key "token" becomes the value "{{token}}". The model is then
                        // rebuilt and saved.
                        EnvironmentVariableUseDialog dialog = new EnvironmentVariableUseDialog(project, environmentName);
                        if (dialog.showAndGet()) {
                            DataMapping mapping = dialog.getSelectedMapping();
                            if (mapping != null) {
                                int selectedRow = headerTable.getSelectedRow();
                                // This relies on update() enabling the action only when exactly
                                // one row is selected, which keeps getSelectedRow valid here.
                                globalHeaderList.get(selectedRow).setValue("{{" + mapping.getType() + "}}");
                                headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
                                headerTable.getColumnModel().getColumn(0).setMaxWidth(30);
                                headerTable.setRowSelectionInterval(selectedRow, selectedRow);
                                ProjectConfigs.saveShareConfig(project, shareConfig);
                            }
                        }
                    }

                    @Override
                    public void update(@NotNull AnActionEvent e) {
                        // Enables the action only for a single selected row.
                        int[] index = headerTable.getSelectionModel().getSelectedIndices();
                        e.getPresentation().setEnabled(index.length == 1);
                    }

                    @Override
                    public @NotNull ActionUpdateThread getActionUpdateThread() {
                        // BGT makes update() run on a background thread, so it only reads the
                        // selection model.
                        return ActionUpdateThread.BGT;
                    }
                }
        ).addExtraAction(
                new AnAction(LocalizationUtil.getMessage("CommonHeader"), LocalizationUtil.getMessage("CommonHeader"), PluginIcons.ICON_COMMON_HEADER) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopCellEditing2();
                        // Headers chosen in CommonHeaderDialog replace existing rows with the same
                        // key and are appended at the end. With [Accept, Host] and a selection of
                        // [Host, Origin], the result is [Accept, Host, Origin] with the new Host
                        // value.
                        CommonHeaderDialog dialog = new CommonHeaderDialog(project);
                        if (dialog.showAndGet()) {
                            List<DataMapping> mappings = dialog.getSelectedHeaders();
                            if (mappings.size() > 0) {
                                List<String> keys = mappings.stream().map(DataMapping::getType).collect(Collectors.toList());
                                globalHeaderList.removeIf(v -> keys.contains(v.getType()));
                                globalHeaderList.addAll(mappings);
                                ProjectConfigs.saveShareConfig(project, shareConfig);
                                headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
                                setHeaderColumnWidths(headerTable);
                            }
                        }
                    }

                    @Override
                    public @NotNull ActionUpdateThread getActionUpdateThread() {
                        return ActionUpdateThread.BGT;
                    }
                }).addExtraAction(levelAction).addExtraAction(
                new AnAction(LocalizationUtil.getMessage("BulkEdit"), LocalizationUtil.getMessage("BulkEdit"), PluginIcons.ICON_BULK_EDIT) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopCellEditing2();
                        // The dialog parses its text into a new list. The field is reassigned and
                        // set back on shareConfig, because the old list object no longer holds the
                        // headers.
                        BulkEditDialog dialog = new BulkEditDialog(project, globalHeaderList);
                        if (dialog.showAndGet()) {
                            globalHeaderList = dialog.parseMappings();
                            shareConfig.setHeaderList(globalHeaderList);
                            ProjectConfigs.saveShareConfig(project, shareConfig);
                            headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
                            setHeaderColumnWidths(headerTable);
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
                // The header value is "Basic " followed by the Base64 of "username:password". For
                // example, user "a" and password "b" give "Basic YTpi".
                BasicAuthDialog dialog = new BasicAuthDialog(project);
                if (dialog.showAndGet()) {
                    String authorization = "Basic " + Base64.encode(dialog.getUsername() + ":" + dialog.getPassword());

                    // Only an enabled row whose key is exactly "Authorization" is updated.
                    // Otherwise a new row is inserted at index 0, so a disabled or differently
                    // cased entry is left as is.
                    DataMapping mapping = globalHeaderList.stream().filter(DataMapping::getEnabled)
                            .filter(v -> "Authorization".equals(v.getType()))
                            .findFirst().orElse(null);

                    if (mapping != null) {
                        mapping.setValue(authorization);
                    } else {
                        DataMapping dataMapping = new DataMapping("Authorization", authorization);
                        globalHeaderList.add(0, dataMapping);
                    }
                    ProjectConfigs.saveShareConfig(project, shareConfig);
                }
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread() {
                return ActionUpdateThread.BGT;
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);

        JPanel panel = toolbarDecorator.createPanel();
        // Fixed preferred and minimum height of 500 px for the tab content.
        panel.setMinimumSize(new Dimension(0, 500));
        panel.setPreferredSize(new Dimension(0, 500));
        return panel;
    }

    /**
     * Builds one environment's table with four columns: enabled, key, initial value from the
     * environment config and current value from the local config. Toolbar actions keep the shared
     * list, the local list, the merged row list and two key maps in step.
     */
    private JPanel createEnvironmentTablePanel(String env) {
        // If this environment has no shared entry, a detached empty list is used. The add action
        // later puts it into environmentConfig.
        List<DataMapping> shareEnvData = environmentConfig.getEnvironment().getOrDefault(env, new ArrayList<>());
        // When the local config has no environments at all, it is seeded with the freshly loaded
        // environment map and then re-read from the component.
        if (localEnvironmentConfig.getEnvironment().size() == 0) {
            FastRequestCurrentProjectEnvironmentConfiguration state = ProjectConfigs.loadEnvironmentConfig(this.project);
            FastRequestCurrentProjectEnvironmentConfiguration config = new FastRequestCurrentProjectEnvironmentConfiguration();
            config.setEnvironment(state.getEnvironment());
            FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(this.project).setConfig(config);
            localEnvironmentConfig = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(this.project).getState();
        }
        // Key-to-mapping index of the initial values. On duplicate keys the later mapping wins.
        Map<String, DataMapping> shareDataMap = shareEnvData.stream().collect(Collectors.toMap(DataMapping::getType, v -> v, (k1, k2) -> k2));
        // The current-value list for this environment. setValueAt and the actions append to it
        // when a key first gets a local entry.
        List<DataMapping> mappings = localEnvironmentConfig.getEnvironment().getOrDefault(env, new ArrayList<>());
        // 合并去重
        List<DataMapping> localEnvData = new ArrayList<>();
        Map<String, DataMapping> temp = new HashMap<>();
        // The merge keeps the first mapping per key: local entries first, then shared keys the
        // local list lacks. With local [host=b] and share [host=a, port=80], the rows are the
        // local host and the shared port object.
        for (DataMapping mapping : mappings) {
            if (temp.get(mapping.getType()) == null) {
                temp.put(mapping.getType(), mapping);
                localEnvData.add(mapping);
            }
        }
        for (DataMapping mapping : shareEnvData) {
            if (temp.get(mapping.getType()) == null) {
                temp.put(mapping.getType(), mapping);
                localEnvData.add(mapping);
            }
        }
        // Rows are shown sorted by key. Rows added later by the add action are appended without
        // re-sorting.
        localEnvData.sort(Comparator.comparing(DataMapping::getType));
        // The merged list replaces this environment's local entry, so rows for shared-only keys
        // now also sit in the local config.
        localEnvironmentConfig.getEnvironment().put(env, localEnvData);
        // No merge function is needed because the merge above already made keys unique. For a
        // shared-only key this map points at the shared mapping itself.
        Map<String, DataMapping> localDataMap = localEnvData.stream().collect(Collectors.toMap(DataMapping::getType, v -> v));
        ColumnInfo<Object, Object>[] columns = environmentColumns();
        ListTableModel<DataMapping> model = new ListTableModel<>(columns, localEnvData);
        JBTable envTable = new JBTable(model) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Column 0 gets a checkbox editor seeded with the current flag. Every other column
                // uses the multi-line text editor.
                if (column == 0) {
                    boolean enable = (boolean) getValueAt(row, column);
                    return new DefaultCellEditor(new JCheckBox("", enable));
                } else if (column == 2 || column == 3) {
                    return new MultiLineCellEditor();
                }
                return new MultiLineCellEditor();
            }

            @Override
            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {

                // The renderer draws the enabled flag straight from the row object in localEnvData
                // rather than through getValueAt.
                if (column == 0) {
                    DataMapping mapping = localEnvData.get(row);
                    boolean enable = mapping.getEnabled();
                    return new JCheckBox("", enable);
                } else if (column == 2) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    String dvValue = getValueAt(row, column).toString();

                    // Only values containing both "{{$" and "}}" are checked. The cell is colored
                    // as a dynamic variable when resolveVariables finds at least one.
                    if (!dvValue.contains("{{$") || !dvValue.contains("}}")) {
                        return component;
                    }
                    LinkedHashMap<String, String> temp = (LinkedHashMap<String, String>) VariableTemplateUtil.resolveVariables(dvValue).get(1);
                    if (!temp.isEmpty()) {
                        component.setForeground(ColorUtil.DYNAMIC_VARIABLE_COLOR);
                    }
                    return component;
                } else if (column == 3) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    String envValue = getValueAt(row, column).toString();

                    if (!envValue.contains("{{$") || !envValue.contains("}}")) {
                        return component;
                    }
                    LinkedHashMap<String, String> temp = (LinkedHashMap<String, String>) VariableTemplateUtil.resolveVariables(envValue).get(1);
                    if (!temp.isEmpty()) {
                        component.setForeground(ColorUtil.DYNAMIC_VARIABLE_COLOR);
                    }
                    return component;
                }
                // Key and other cells get the default foreground, so a color set while rendering a
                // variable cell does not carry over to the next cell the shared renderer component
                // paints.
                Component component = super.prepareRenderer(renderer, row, column);
                component.setForeground(JBColor.foreground());
                return component;
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Each column reads through the key maps rather than the row object. Column 0
                // reports enabled when no local mapping exists, column 2 shows the initial value
                // and column 3 shows the current value; missing mappings read as "".
                if (localEnvData.isEmpty()) {
                    return "";
                }
                DataMapping mapping = localEnvData.get(row);
                if (mapping == null) {
                    return "";
                }
                String key = mapping.getType();
                DataMapping shareMapping = shareDataMap.get(key);
                DataMapping envMapping = localDataMap.get(key);
                if (column == 0) {
                    return envMapping == null || envMapping.getEnabled();
                } else if (column == 1) {
                    return envMapping == null ? "" : envMapping.getType();
                } else if (column == 2) {
                    return shareMapping == null ? "" : shareMapping.getValue();
                }
                return envMapping == null ? "" : envMapping.getValue();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // The edited value is trimmed. For column 0, Boolean.parseBoolean turns "true" in
                // any case into true and anything else into false.
                String currentValue = aValue.toString().trim();
                String key = localEnvData.get(row).getType();
                // Both lookups are by key in the underlying lists, not in the maps. A shared-only
                // row therefore has no local mapping here even though localDataMap points at the
                // shared object.
                DataMapping shareMapping = shareEnvData.stream().filter(v -> v.getType().equals(key)).findFirst().orElse(null);
                DataMapping envMapping = mappings.stream().filter(v -> v.getType().equals(key)).findFirst().orElse(null);

                // If one side is missing, it is created empty with the other side's enabled flag.
                // For a shared-only key, editing any column first creates a local entry with value
                // "", which then replaces the row and the map entry.
                if (shareMapping == null) {
                    shareMapping = new DataMapping(key, "", envMapping.getEnabled());
                    shareEnvData.add(shareMapping);
                    shareDataMap.put(key, shareMapping);
                }
                if (envMapping == null) {
                    envMapping = new DataMapping(key, "", shareMapping.getEnabled());
                    mappings.add(envMapping);
                    localEnvData.set(row, envMapping);
                    localDataMap.put(key, envMapping);
                }

                if (column == 0) {
                    shareMapping.setEnabled(Boolean.parseBoolean(currentValue));
                    envMapping.setEnabled(Boolean.parseBoolean(currentValue));
                } else if (column == 1) {
                    shareMapping.setType(currentValue);
                    envMapping.setType(currentValue);
                    shareDataMap.remove(key);
                    shareDataMap.put(currentValue, shareMapping);
                    localDataMap.remove(key);
                    localDataMap.put(currentValue, envMapping);
                } else if (column == 2) {
                    shareMapping.setValue(currentValue);
                } else {
                    envMapping.setValue(currentValue);
                }
                // Only the environment config is saved here. The local config changes in memory
                // through the shared list and mapping objects.
                ProjectConfigs.saveEnvironmentConfig(project, environmentConfig);
            }
        };
        // The speed-search wrapper matches typed text against each cell's toString. Its component,
        // not the bare table, is decorated with the toolbar.
        TableSpeedSearch tableSpeedSearch = new TableSpeedSearch(envTable, Object::toString);
        envTable.setVisible(true);
        envTable.setDragEnabled(false);
        envTable.getColumnModel().getColumn(0).setMaxWidth(30);
        envTable.getTableHeader().setReorderingAllowed(false);


        // Toolbar actions call stopCellEditing2, which covers the four tables held in fields, not
        // this table.
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(tableSpeedSearch.getComponent(), null);
        toolbarDecorator.setMoveDownAction(null);
        toolbarDecorator.setMoveUpAction(null);
        toolbarDecorator.setAddAction(b -> {
            stopCellEditing2();
            // The added key must match keyPattern and must not already exist among the initial
            // values. The same mapping object then goes into all five structures, so its initial
            // and current values start out as one object.
            KeyValueDialog dialog = new KeyValueDialog("Add", true);
            if (dialog.showAndGet()) {
                DataMapping mapping = dialog.getDataMapping();
                if (!keyPattern.matcher(mapping.getType()).matches()) {
                    Messages.showMessageDialog("Key invalid: should match ^[a-zA-Z_$][a-zA-Z0-9_$]*$", "Error", Messages.getInformationIcon());
                    return;
                }
                if (shareEnvData.stream().anyMatch(v -> mapping.getType().equals(v.getType()))) {
                    Messages.showMessageDialog("Key already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                localEnvData.add(mapping);
                mappings.add(mapping);
                shareEnvData.add(mapping);
                localDataMap.put(mapping.getType(), mapping);
                shareDataMap.put(mapping.getType(), mapping);


                // Both configs get this environment's lists, which covers an environment that had
                // no entry yet. The model is rebuilt and the appended row selected.
                environmentConfig.getEnvironment().put(env, shareEnvData);
                localEnvironmentConfig.getEnvironment().put(env, localEnvData);
                ProjectConfigs.saveEnvironmentConfig(project, environmentConfig);
                envTable.setModel(new ListTableModel(environmentColumns(), localEnvData));
                // The new row is the last one of the rows.
                envTable.setRowSelectionInterval(localEnvData.size() - 1, localEnvData.size() - 1);
                setEnvironmentColumnWidths(envTable);
            }
        }).setRemoveAction(button -> {
            stopCellEditing2();
            int res = Messages.showOkCancelDialog("Delete it?", "Delete",
                    "Delete", "Cancel", Messages.getInformationIcon());
            if (res == 0) {
                // Removal works by key. Each index, in descending order, first removes its key
                // from the shared list, the local list and both maps. localEnvData is emptied
                // last, because the earlier steps read the key from localEnvData.get(i).
                int[] index = envTable.getSelectionModel().getSelectedIndices();
                List<Integer> indexList = Arrays.stream(index).boxed()
                        .sorted(Comparator.reverseOrder())
                        .collect(Collectors.toList());

                indexList.removeIf(i -> i > localEnvData.size() - 1);

                indexList.stream().mapToInt(i -> i).forEach(i -> shareEnvData.removeIf(v -> v.getType().equals(localEnvData.get(i).getType())));
                indexList.stream().mapToInt(i -> i).forEach(i -> mappings.removeIf(v -> v.getType().equals(localEnvData.get(i).getType())));
                indexList.stream().mapToInt(i -> i).forEach(i -> localDataMap.remove(localEnvData.get(i).getType()));
                indexList.stream().mapToInt(i -> i).forEach(i -> shareDataMap.remove(localEnvData.get(i).getType()));
                indexList.stream().mapToInt(i -> i).forEach(localEnvData::remove);
                ProjectConfigs.saveEnvironmentConfig(project, environmentConfig);
                envTable.setModel(new ListTableModel(environmentColumns(), localEnvData));
                // Reselection follows the same rule as the header table: row 0 after a multi-row
                // delete or a delete at row 0, otherwise the row above.
                int selectRow;
                if (index.length > 1 && localEnvData.size() > 0) {
                    selectRow = 0;
                } else if (index[0] == 0 && localEnvData.size() >= 1) {
                    selectRow = 0;
                } else {
                    selectRow = index[0] - 1;
                }
                if (selectRow > -1) {
                    envTable.setRowSelectionInterval(selectRow, selectRow);
                }
                setEnvironmentColumnWidths(envTable);
            }
        }).addExtraAction(
                new AnAction(LocalizationUtil.getMessage("BulkEdit"), LocalizationUtil.getMessage("BulkEdit"), PluginIcons.ICON_BULK_EDIT) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopCellEditing2();
                        // The bulk dialog returns two lists, shared then local. An empty result
                        // clears this environment in both configs.
                        EnvironmentBulkEditDialog dialog = new EnvironmentBulkEditDialog(project, localEnvData, shareDataMap);
                        if (dialog.showAndGet()) {
                            List<List<DataMapping>> lists = dialog.parseMappings();
                            if (lists.isEmpty()) {
                                environmentConfig.getEnvironment().put(env, new ArrayList<>());
                                localEnvironmentConfig.getEnvironment().put(env, new ArrayList<>());
                                ProjectConfigs.saveEnvironmentConfig(project, environmentConfig);
                                // The lists and maps are cleared or refilled in place rather than
                                // reassigned, because the table overrides and other actions
                                // captured these exact objects.
                                mappings.clear();
                                shareEnvData.clear();
                                shareDataMap.clear();
                            } else {
                                // Entries whose key fails keyPattern are silently dropped from
                                // both lists before they are stored.
                                List<DataMapping> shareValue = lists.get(0).stream().filter(v -> keyPattern.matcher(v.getType()).matches()).collect(Collectors.toList());
                                List<DataMapping> localValue = lists.get(1).stream().filter(v -> keyPattern.matcher(v.getType()).matches()).collect(Collectors.toList());
                                environmentConfig.getEnvironment().put(env, shareValue);
                                localEnvironmentConfig.getEnvironment().put(env, localValue);
                                ProjectConfigs.saveEnvironmentConfig(project, environmentConfig);
                                mappings.clear();
                                mappings.addAll(localValue);
                                shareEnvData.clear();
                                shareEnvData.addAll(shareValue);
                                shareDataMap.clear();
                                shareDataMap.putAll(shareEnvData.stream().collect(Collectors.toMap(DataMapping::getType, v -> v, (k1, k2) -> k2)));
                            }

                            // 合并去重
                            List<DataMapping> data = new ArrayList<>();
                            Map<String, DataMapping> temp = new HashMap<>();
                            for (DataMapping mapping : mappings) {
                                if (temp.get(mapping.getType()) == null) {
                                    temp.put(mapping.getType(), mapping);
                                    data.add(mapping);
                                }
                            }
                            for (DataMapping mapping : shareEnvData) {
                                if (temp.get(mapping.getType()) == null) {
                                    temp.put(mapping.getType(), mapping);
                                    data.add(mapping);
                                }
                            }
                            localDataMap.clear();
                            localDataMap.putAll(data.stream().collect(Collectors.toMap(DataMapping::getType, v -> v)));
                            data.sort(Comparator.comparing(DataMapping::getType));

                            localEnvData.clear();
                            localEnvData.addAll(data);
                            envTable.setModel(new ListTableModel(environmentColumns(), localEnvData));
                            setEnvironmentColumnWidths(envTable);
                        }
                    }

                    @Override
                    public @NotNull ActionUpdateThread getActionUpdateThread() {
                        return ActionUpdateThread.BGT;
                    }
                }).addExtraAction(
                new AnAction(LocalizationUtil.getMessage("PersistAll"), LocalizationUtil.getMessage("PersistAll"), PluginIcons.CLOUD) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopCellEditing2();
                        // After confirmation, each current value is copied onto the shared mapping
                        // with the same key, and keys the shared list lacks are appended. With
                        // local host=b and shared host=a, the initial value becomes b.
                        int res = Messages.showOkCancelDialog(LocalizationUtil.getMessage("PersistAllDesc"), LocalizationUtil.getMessage("PersistAll"),
                                "Ok", "Cancel", Messages.getInformationIcon());
                        if (res == 0) {
                            // computeIfAbsent stores shareEnvData when the environment has no
                            // shared entry, so the copy always targets the list that gets saved.
                            List<DataMapping> checkMappings = environmentConfig.getEnvironment().computeIfAbsent(env, k -> shareEnvData);
                            Map<String, DataMapping> checkDataMap = checkMappings.stream().collect(Collectors.toMap(DataMapping::getType, v -> v, (k1, k2) -> k2));
                            localEnvData.forEach(data -> {
                                DataMapping mapping = checkDataMap.get(data.getType());
                                if (mapping != null) {
                                    mapping.setValue(data.getValue());
                                } else {
                                    checkMappings.add(data);
                                }
                            });
                            ProjectConfigs.saveEnvironmentConfig(project, environmentConfig);
                        }
                    }

                    @Override
                    public @NotNull ActionUpdateThread getActionUpdateThread() {
                        return ActionUpdateThread.BGT;
                    }
                }).addExtraAction(
                new AnAction(LocalizationUtil.getMessage("ResetAll"), LocalizationUtil.getMessage("ResetAll"), PluginIcons.RESET) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        stopCellEditing2();
                        // The reverse of persist: each row whose key has an initial value takes
                        // that value as its current value. Keys that exist only locally keep their
                        // value.
                        int res = Messages.showOkCancelDialog(LocalizationUtil.getMessage("ResetAllDesc"), LocalizationUtil.getMessage("ResetAll"),
                                "Ok", "Cancel", Messages.getInformationIcon());
                        if (res == 0) {
                            List<DataMapping> data = environmentConfig.getEnvironment().getOrDefault(env, new ArrayList<>());
                            Map<String, DataMapping> checkData = data.stream().collect(Collectors.toMap(DataMapping::getType, v -> v, (k1, k2) -> k2));
                            localEnvData.forEach(d -> {
                                DataMapping dataMapping = checkData.get(d.getType());
                                if (dataMapping != null) {
                                    d.setValue(dataMapping.getValue());
                                }
                            });
                            // Only the local config's map entry is refreshed here; no save call
                            // follows in this handler.
                            localEnvironmentConfig.getEnvironment().put(env, localEnvData);
                        }
                    }

                    @Override
                    public @NotNull ActionUpdateThread getActionUpdateThread() {
                        return ActionUpdateThread.BGT;
                    }
                }).addExtraAction(
                new AnAction(LocalizationUtil.getMessage("PostmanEnvironmentSync"), LocalizationUtil.getMessage("PostmanEnvironmentSync"), PluginIcons.PM_SYNC_ENVIRONMENT) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        // Sync uses the workspace id stored in the share config, with the same
                        // checks as the static method.
                        syncPostmanEnvironments(project, shareConfig.getWorkspaceId());
                    }

                    @Override
                    public @NotNull ActionUpdateThread getActionUpdateThread() {
                        return ActionUpdateThread.BGT;
                    }
                }).setToolbarPosition(ActionToolbarPosition.TOP);

        JPanel panel = toolbarDecorator.createPanel();
        panel.setMinimumSize(new Dimension(0, 500));
        panel.setPreferredSize(new Dimension(0, 500));

        // The decorated table is placed with a localized description under it.
        JPanel vp = JBUI.Panels.simplePanel()
                .addToTop(UI.PanelFactory.panel(panel)
                        .withComment(LocalizationUtil.getMessage("EnvironmentTableDesc"), false)
                        .createPanel());
        return vp;
    }

    /**
     * The model wraps globalHeaderList, but all cell reads and writes go through the overrides
     * below, which look up the field at each call.
     */
    public JBTable createHeaderTable() {
        ColumnInfo[] columns = headerColumns();
        ListTableModel<DataMapping> model = new ListTableModel<DataMapping>(columns, globalHeaderList);
        JBTable jbTable = new JBTable(model) {

            @Override
            public TableCellEditor getCellEditor(int row, int column) {

                // Column 0 gets a checkbox editor seeded with the row's flag; key and value use
                // the multi-line editor.
                if (column == 0) {
                    boolean enable = (boolean) getValueAt(row, column);
                    return new DefaultCellEditor(new JCheckBox("", enable));
                } else if (column == 2) {
                    return new MultiLineCellEditor();
                } else if (column == 1) {
                    return new MultiLineCellEditor();
                }
                return new MultiLineCellEditor();
            }

            @Override
            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                // The checkbox is drawn from the row's enabled flag, matching the editor.
                if (column == 0) {
                    DataMapping data = globalHeaderList.get(row);
                    boolean enable = data.getEnabled();
                    return new JCheckBox("", enable);
                } else if (column == 2) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    String value = globalHeaderList.get(row).getValue();
                    // Values with "{{$...}}" are colored as dynamic variables. Other "{{...}}"
                    // values are resolved against the chosen environment's shared mappings and get
                    // the environment color only if something resolved while the hover timer is
                    // idle.
                    if (value.contains("{{$") && value.contains("}}")) {
                        LinkedHashMap<String, String> dvMap = (LinkedHashMap<String, String>) VariableTemplateUtil.resolveVariables(value).get(1);
                        if (!dvMap.isEmpty()) {
                            component.setForeground(ColorUtil.DYNAMIC_VARIABLE_COLOR);
                        }
                        return component;
                    } else {
                        if (value.contains("{{") && value.contains("}}")) {
                            List<DataMapping> mappings = environmentConfig.getEnvironment().getOrDefault(environmentName, new ArrayList<>());
                            LinkedHashMap<String, String> evMap = (LinkedHashMap<String, String>) EnvironmentVariableResolver.resolve(value, mappings).get(1);
                            if (evMap.size() > 0) {
                                if (!hoverTimer.isRunning()){
                                    component.setForeground(ColorUtil.ENV_VARIABLE_COLOR);
                                }
                            }
                            return component;
                        }
                    }
                }
                // Resets the foreground for plain cells, because a JTable renderer reuses one
                // component and a variable color would otherwise persist on later cells.
                Component component = super.prepareRenderer(renderer, row, column);
                component.setForeground(JBColor.foreground());
                return component;
            }

            @Override
            public Object getValueAt(int row, int col) {
                if (globalHeaderList.isEmpty()) {
                    return "";
                }
                DataMapping data = globalHeaderList.get(row);
                if (data == null) {
                    return "";
                }
                // Column 0 is the enabled flag, column 1 the key, and any other column the value.
                if (col == 0) {
                    return data.getEnabled();
                } else if (col == 1) {
                    return data.getType();
                }
                return data.getValue();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // Each edit trims the value, writes it into the row object and saves the share
                // config right away.
                String val = aValue.toString().trim();
                DataMapping data = globalHeaderList.get(row);
                if (column == 0) {
                    data.setEnabled(Boolean.parseBoolean(val));
                } else if (column == 1) {
                    data.setType(val);
                } else {
                    data.setValue(val);
                }
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };
        jbTable.setVisible(true);
        jbTable.setDragEnabled(false);
        jbTable.getTableHeader().setReorderingAllowed(false);
        // A click or leaving the table stops the hover timer so no popup appears. Leaving also
        // forgets the hovered cell, so re-entering the same cell can trigger again.
        jbTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showHoverPopup = false;
                hoverTimer.stop();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                showHoverPopup = false;
                hoverTimer.stop();
                hoverRow =-1;
                hoverColumn =-1;
            }
        });
        jbTable.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                // Only value cells (column 2) on a real row start hover handling. Moving elsewhere
                // records that cell and stops the timer.
                int row = jbTable.rowAtPoint(e.getPoint());
                int column = jbTable.columnAtPoint(e.getPoint());
                if (column == 2 && row > -1) {
                    String value = globalHeaderList.get(row).getValue();
                    showHoverTooltip(jbTable, e, row, column, value);
                } else {
                    hoverRow = row;
                    hoverColumn = column;
                    showHoverPopup = false;
                    hoverTimer.stop();
                }
            }
        });
        return jbTable;
    }

    /**
     * Runs only when the pointer enters a different cell than last time, so moving within one cell
     * does not restart anything. Once at least one environment variable resolves and the timer is
     * idle, it captures the event, map and table and starts the 500 ms timer.
     */
    private void showHoverTooltip(JBTable table, MouseEvent e, int row, int column, String value) {
        if (row != hoverRow || column != this.hoverColumn) {
            Rectangle cellRect = table.getCellRect(row, column, false);
            if (cellRect.contains(e.getPoint())) {

                // 悬停到新行，显示 Tooltip
                hoverRow = row;
                hoverColumn = column;
                if (value.contains("{{") && value.contains("}}")) {
                    List<DataMapping> mappings = environmentConfig.getEnvironment().getOrDefault(environmentName, new ArrayList<>());
                    // resolve returns a list whose index 1 is a key-to-value map of the variables
                    // found. Index 0 is read as text here but not used further.
                    List<Object> result = EnvironmentVariableResolver.resolve(value, mappings);
                    String tipText = result.get(0).toString();
                    LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) result.get(1);
                    if (map.size() > 0) {
                        if (!hoverTimer.isRunning()) {
                            lastMouseEvent = e;
                            hoverMap = map;
                            showHoverPopup = true;
                            hoveredTable = table;
                            hoverTimer.start();
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the popup from the captured map: one labeled row per variable with a read-only value
     * field and a copy button that puts the value on the clipboard and shows a notification.
     */
    private void showEnvironmentPopup(MouseEvent e, JBTable table, LinkedHashMap<String,String> map) {
        hoverTimer.stop();
        // Row and column are computed from the captured pointer position and bound into the
        // mouse-out check below.
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        PanelGridBuilder builder = UI.PanelFactory.grid();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            IconLabelButton iconLabelButton = new IconLabelButton(PluginIcons.COPY, s -> {
                ClipboardUtil.copy(v);
                NotificationHelper.info("Copy success").notify(project);
                return null;
            });
            JTextField textField = new JTextField(v);
            textField.setEditable(false);
            JPanel p = JBUI.Panels.simplePanel().addToCenter(textField).addToRight(iconLabelButton);
            ComponentPanelBuilder b = UI.PanelFactory.panel(p).withLabel(k);
            builder.add(b);
        }
        JPanel panel = builder.createPanel();

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        JLabel jLabel = new JLabel("Environment", PluginIcons.ENVIRONMENT, JLabel.LEFT);
        jLabel.setBorder(JBUI.Borders.emptyBottom(10));
        p.add(JBUI.Panels.simplePanel().add(jLabel), BorderLayout.NORTH);
        p.add(panel, BorderLayout.CENTER);
        p.setBorder(JBUI.Borders.empty(10));
        JBPopupFactory.getInstance().createComponentPopupBuilder(p, null)
                .setModalContext(false).setFocusable(true).setRequestFocus(true)
                .setResizable(true).setCancelOnClickOutside(true).setCancelOnMouseOutCallback(new MouseChecker() {
                    @Override
                    public boolean check(MouseEvent event) {
                        // The check returns true once the pointer leaves the hovered cell's
                        // rectangle, which lets the popup cancel when the user moves away from the
                        // cell.
                        return !table.getCellRect(row,column,true).contains(event.getPoint()) ;
                    }
                }).setMinSize(new Dimension(300, 100))
                .createPopup()
                .show(new RelativePoint(table, new Point(e.getPoint().x - 200, e.getPoint().y)));
        hoverTimer.stop();
        showHoverPopup = true;
    }

    /**
     * updateUI is queued on the event thread, so it runs after the current handler finishes
     * replacing the model.
     */
    private void invokeTableUpdate(JBTable table) {
        SwingUtilities.invokeLater(table::updateUI);
    }

    /**
     * Columns 0 and 1 are pinned at 30 and 100 px. The other three get preferred shares of the
     * current table width: at 1000 px that is 250, 350 and 300. Before layout getWidth() is 0, so
     * those preferences are 0.
     */
    public void setUrlParamColumnWidths(JBTable table) {
        table.getColumnModel().getColumn(0).setMinWidth(30);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(1).setMaxWidth(100);
        table.getColumnModel().getColumn(1).setMinWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth((int) Math.round(table.getWidth() * 0.25));
        table.getColumnModel().getColumn(3).setPreferredWidth((int) Math.round(table.getWidth() * 0.35));
        table.getColumnModel().getColumn(4).setPreferredWidth((int) Math.round(table.getWidth() * 0.3));
    }

    /**
     * Column 0 is pinned at 30 px. At a table width of 1000, the key and value columns prefer 250
     * and 650 px.
     */
    public void setHeaderColumnWidths(JBTable table) {
        table.getColumnModel().getColumn(0).setMinWidth(30);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth((int) Math.round(table.getWidth() * 0.25));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) Math.round(table.getWidth() * 0.65));
    }

    /**
     * Column 0 is pinned at 30 px. At a table width of 1000, the key, initial value and current
     * value columns prefer 200, 375 and 375 px.
     */
    public void setEnvironmentColumnWidths(JBTable table) {
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        table.getColumnModel().getColumn(0).setMinWidth(30);
        table.getColumnModel().getColumn(1).setPreferredWidth((int) Math.round(table.getWidth() * 0.2));
        table.getColumnModel().getColumn(2).setPreferredWidth((int) Math.round(table.getWidth() * 0.375));
        table.getColumnModel().getColumn(3).setPreferredWidth((int) Math.round(table.getWidth() * 0.375));
    }

    private JPanel createUrlParamsPanel() {
        urlParamsTable = createUrlParamsTable();
        urlParamsTable.getEmptyText().setText("No params");
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(urlParamsTable);
        toolbarDecorator.setMoveDownAction(null);
        toolbarDecorator.setMoveUpAction(null);
        // The new row goes directly below the selection. With 5 rows and row 2 selected, it lands
        // at index 3 and is selected. With no selection or an empty list, selectedRow is -1, so
        // the row is appended and row 0 selected. Unlike the header add, this saves immediately.
        toolbarDecorator.setAddAction(b -> {
            stopCellEditing2();
            int selectedRow = urlParamsTable.getSelectedRow();
            if (urlParamsKeyValueList.isEmpty()) {
                selectedRow = -1;
            }
            // The min clamps a selection index to the last valid index.
            selectedRow = (int) Math.min(selectedRow, (double) (urlParamsKeyValueList.size() - 1));
            if (selectedRow == -1) {
                urlParamsKeyValueList.add(new ParamKeyValueString("", "", 2, FieldKind.ParamValueKind.String.name()));
            } else {
                urlParamsKeyValueList.add(selectedRow + 1, new ParamKeyValueString("", "", 2, FieldKind.ParamValueKind.String.name()));
            }
            ProjectConfigs.saveShareConfig(project, shareConfig);
            urlParamsTable.setModel(new ListTableModel(urlParamColumns(), urlParamsKeyValueList));
            urlParamsTable.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
            invokeTableUpdate(urlParamsTable);
            setUrlParamColumnWidths(urlParamsTable);
        }).setRemoveAction(button -> {
            stopCellEditing2();
            // The remove action runs without a confirmation dialog. It deletes in descending
            // order, saves, rebuilds the model and reselects with the same rule as the other
            // tables.
            int[] index = urlParamsTable.getSelectionModel().getSelectedIndices();
            List<Integer> indexList = Arrays.stream(index).boxed()
                    .sorted(Comparator.reverseOrder())
                    .collect(Collectors.toList());

            indexList.removeIf(i -> i > urlParamsKeyValueList.size() - 1);

            indexList.stream().mapToInt(i -> i).forEach(urlParamsKeyValueList::remove);

            ProjectConfigs.saveShareConfig(project, shareConfig);
            urlParamsTable.setModel(new ListTableModel(urlParamColumns(), urlParamsKeyValueList));
            invokeTableUpdate(urlParamsTable);
            int selectRow;
            if (index.length > 1 && urlParamsKeyValueList.size() > 0) {
                selectRow = 0;
            } else if (index[0] == 0 && urlParamsKeyValueList.size() >= 1) {
                selectRow = 0;
            } else {
                selectRow = index[0] - 1;
            }
            if (selectRow > -1) {
                urlParamsTable.setRowSelectionInterval(selectRow,selectRow);
            }
            setUrlParamColumnWidths(urlParamsTable);
        }).setToolbarPosition(ActionToolbarPosition.TOP);
        return toolbarDecorator.createPanel();
    }

    /**
     * Builds the URL-param table. Columns are enabled, type, key, value and description, with a
     * type combo box as both renderer and editor for column 1.
     */
    private JBTable createUrlParamsTable() {
        ColumnInfo[] columns = urlParamColumns();
        if (urlParamsKeyValueList == null) {
            urlParamsKeyValueList = new ArrayList<>();
        }
        ListTableModel<ParamKeyValueString> model = new ListTableModel<ParamKeyValueString>(columns, urlParamsKeyValueList);
        JBTable jbTable = new JBTable(model) {

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Column 1 edits through a fresh combo preset to the row's current type; other
                // text columns use the multi-line editor.
                if (column == 0) {
                    boolean enable = (boolean) getValueAt(row, column);
                    return new DefaultCellEditor(new JCheckBox("", enable));
                } else if (column == 1) {
                    String typeString = (String) getValueAt(row, column);
                    return new DefaultCellEditor(createTypeCombo(typeString));
                } else if (column == 3) {
                    return new MultiLineCellEditor();
                }
                return new MultiLineCellEditor();
            }

            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                if (column == 0) {
                    ParamKeyValueString data = urlParamsKeyValueList.get(row);
                    boolean enable = data.getEnabled();
                    return new JCheckBox("", enable);
                } else if (column == 1) {
                    // The type column is drawn as a combo box colored by ColorUtil for the row's
                    // type, so the cell looks like its editor.
                    String typeString = urlParamsKeyValueList.get(row).getType();
                    ComboBox<String> comboBox = createTypeCombo(typeString);
                    return comboBox;
                } else if (column == 3) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    String value = urlParamsKeyValueList.get(row).getValue();
                    // Value coloring uses the same template rules as the header value column:
                    // dynamic templates first, then environment variables of environmentName.
                    if (value.contains("{{$") && value.contains("}}")) {
                        LinkedHashMap<String, String> dvMap = (LinkedHashMap<String, String>) VariableTemplateUtil.resolveVariables(value).get(1);
                        if (!dvMap.isEmpty()) {
                            component.setForeground(ColorUtil.DYNAMIC_VARIABLE_COLOR);
                        }

                    } else {
                        if (value.contains("{{") && value.contains("}}")) {
                            List<DataMapping> mappings = environmentConfig.getEnvironment().getOrDefault(environmentName, new ArrayList<>());
                            LinkedHashMap<String, String> evMap = (LinkedHashMap<String, String>) EnvironmentVariableResolver.resolve(value, mappings).get(1);
                            if (evMap.size() > 0) {
                                if (!hoverTimer.isRunning()) {
                                    component.setForeground(ColorUtil.ENV_VARIABLE_COLOR);
                                }
                            }
                        }

                    }
                    return component;

                }
                return super.prepareRenderer(renderer, row, column);
            }

            @Override
            public Object getValueAt(int row, int col) {
                // The assignment inside the condition fetches the row once. Columns 0 to 3 map to
                // enabled, type, key and value, and any other column to the comment.
                ParamKeyValueString data;
                if (urlParamsKeyValueList.isEmpty()) {
                    return "";
                } else if ((data = urlParamsKeyValueList.get(row)) == null) {
                    return "";
                } else if (col == 0) {
                    return data.getEnabled();
                } else if (col == 1) {
                    return data.getType();
                } else if (col == 2) {
                    return data.getKey();
                } else if (col == 3) {
                    return data.getValue();
                }
                return data.getComment();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }

            public void setValueAt(Object aValue, int row, int column) {
                // Columns 0 to 4 each map to one field. Any other column index changes nothing but
                // still triggers a save.
                String currentValue = (aValue).toString().trim();
                ParamKeyValueString data = urlParamsKeyValueList.get(row);
                if (column == 0) {
                    data.setEnabled(Boolean.parseBoolean(currentValue));
                } else if (column == 1) {
                    data.setType(currentValue);
                } else if (column == 2) {
                    data.setKey(currentValue);
                } else if (column == 3) {
                    data.setValue(currentValue);
                } else if (column == 4) {
                    data.setComment(currentValue);
                }
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };

        // Initial widths fix the checkbox column at 30 px and the type column at 100 px;
        // setUrlParamColumnWidths later adds width shares.
        jbTable.getColumnModel().getColumn(0).setMaxWidth(30);
        jbTable.getColumnModel().getColumn(1).setMinWidth(100);
        jbTable.getColumnModel().getColumn(1).setMaxWidth(100);
        jbTable.setVisible(true);
        jbTable.setDragEnabled(false);
        jbTable.getTableHeader().setReorderingAllowed(false);
        return jbTable;
    }

    private JPanel createUrlEncodedPanel() {
        urlEncodedTable = createUrlEncodedTable();
        urlEncodedTable.getEmptyText().setText("No params");
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(urlEncodedTable);
        toolbarDecorator.setMoveDownAction(null);
        toolbarDecorator.setMoveUpAction(null);
        // Same insert-below-selection logic as URL params. An empty list leaves getSelectedRow at
        // -1, so the clamp keeps -1 and the row is appended.
        toolbarDecorator.setAddAction(b -> {
            stopCellEditing2();
            int selectedRow = urlEncodedTable.getSelectedRow();
            selectedRow = (int) Math.min(selectedRow, (double) (urlEncodedKeyValueList.size() - 1));
            if (selectedRow == -1) {
                urlEncodedKeyValueList.add(new ParamKeyValueString("", "", 2, FieldKind.ParamValueKind.String.name()));
            } else {
                urlEncodedKeyValueList.add(selectedRow + 1, new ParamKeyValueString("", "", 2, FieldKind.ParamValueKind.String.name()));
            }
            ProjectConfigs.saveShareConfig(project, shareConfig);
            urlEncodedTable.setModel(new ListTableModel(urlParamColumns(), urlEncodedKeyValueList));
            urlEncodedTable.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
            invokeTableUpdate(urlEncodedTable);
            setUrlParamColumnWidths(urlEncodedTable);
        }).setRemoveAction(button -> {
            stopCellEditing2();
            // Descending-order removal without confirmation, then a save, model rebuild and
            // reselection, the same as for URL params.
            int[] index = urlEncodedTable.getSelectionModel().getSelectedIndices();
            List<Integer> indexList = Arrays.stream(index).boxed()
                    .sorted(Comparator.reverseOrder())
                    .collect(Collectors.toList());

            indexList.removeIf(i -> i > urlEncodedKeyValueList.size() - 1);

            indexList.stream().mapToInt(i -> i).forEach(urlEncodedKeyValueList::remove);

            ProjectConfigs.saveShareConfig(project, shareConfig);
            urlEncodedTable.setModel(new ListTableModel(urlParamColumns(), urlEncodedKeyValueList));
            int selectRow;
            if (index.length > 1 && urlEncodedKeyValueList.size() > 0) {
                selectRow = 0;
            } else if (index[0] == 0 && urlEncodedKeyValueList.size() >= 1) {
                selectRow = 0;
            } else {
                selectRow = index[0] - 1;
            }
            if (selectRow > -1) {
                urlEncodedTable.setRowSelectionInterval(selectRow,selectRow);
            }
            invokeTableUpdate(urlEncodedTable);
            setUrlParamColumnWidths(urlEncodedTable);
        }).setToolbarPosition(ActionToolbarPosition.TOP);
        return toolbarDecorator.createPanel();
    }

    /**
     * Mirrors the URL-param table over urlEncodedKeyValueList, with the same five columns, editors
     * and coloring.
     */
    private JBTable createUrlEncodedTable() {
        ColumnInfo[] columns = urlParamColumns();
        if (urlEncodedKeyValueList == null) {
            urlEncodedKeyValueList = new ArrayList<>();
        }
        ListTableModel<ParamKeyValueString> model = new ListTableModel<ParamKeyValueString>(columns, urlEncodedKeyValueList);
        JBTable jbTable = new JBTable(model) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                if (column == 0) {
                    boolean enable = (boolean) getValueAt(row, column);
                    return new DefaultCellEditor(new JCheckBox("", enable));
                } else if (column == 1) {
                    String typeString = (String) getValueAt(row, column);
                    return new DefaultCellEditor(createTypeCombo(typeString));
                } else if (column == 3) {
                    return new MultiLineCellEditor();
                }
                return new MultiLineCellEditor();
            }

            public @NotNull Component prepareRenderer(@NotNull TableCellRenderer renderer, int row, int column) {
                if (column == 0) {
                    ParamKeyValueString data = urlEncodedKeyValueList.get(row);
                    boolean enable = data.getEnabled();
                    return new JCheckBox("", enable);
                } else if (column == 1) {
                    String typeString = urlEncodedKeyValueList.get(row).getType();
                    ComboBox<String> comboBox = createTypeCombo(typeString);
                    return comboBox;
                } else if (column == 3) {
                    Component component = super.prepareRenderer(renderer, row, column);
                    String value = urlEncodedKeyValueList.get(row).getValue();
                    if (value.contains("{{$") && value.contains("}}")) {
                        LinkedHashMap<String, String> dvMap = (LinkedHashMap<String, String>) VariableTemplateUtil.resolveVariables(value).get(1);
                        if (!dvMap.isEmpty()) {
                            component.setForeground(ColorUtil.DYNAMIC_VARIABLE_COLOR);
                        }
                    } else {
                        if (value.contains("{{") && value.contains("}}")) {
                            List<DataMapping> mappings = environmentConfig.getEnvironment().getOrDefault(environmentName, new ArrayList<>());
                            LinkedHashMap<String, String> evMap = (LinkedHashMap<String, String>) EnvironmentVariableResolver.resolve(value, mappings).get(1);
                            if (evMap.size() > 0) {
                                if (!hoverTimer.isRunning()) {
                                    component.setForeground(ColorUtil.ENV_VARIABLE_COLOR);
                                }
                            }
                        }
                    }
                    return component;
                }
                return super.prepareRenderer(renderer, row, column);
            }

            @Override
            public Object getValueAt(int row, int col) {
                ParamKeyValueString data;
                if (urlEncodedKeyValueList.isEmpty()) {
                    return "";
                } else if ((data = urlEncodedKeyValueList.get(row)) == null) {
                    return "";
                } else if (col == 0) {
                    return data.getEnabled();
                } else if (col == 1) {
                    return data.getType();
                } else if (col == 2) {
                    return data.getKey();
                } else if (col == 3) {
                    return data.getValue();
                }
                return data.getComment();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }

            // Unlike the URL-param table, any column beyond 3 writes the comment.
            public void setValueAt(Object aValue, int row, int column) {
                String currentValue = (aValue).toString().trim();
                ParamKeyValueString data = urlEncodedKeyValueList.get(row);
                if (column == 0) {
                    data.setEnabled(Boolean.parseBoolean(currentValue));
                } else if (column == 1) {
                    data.setType(currentValue);
                } else if (column == 2) {
                    data.setKey(currentValue);
                } else if (column == 3) {
                    data.setValue(currentValue);
                } else {
                    data.setComment(currentValue);
                }
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };
        jbTable.getColumnModel().getColumn(0).setMaxWidth(30);
        jbTable.getColumnModel().getColumn(1).setMinWidth(100);
        jbTable.getColumnModel().getColumn(1).setMaxWidth(100);
        jbTable.setVisible(true);
        jbTable.setDragEnabled(false);
        jbTable.getTableHeader().setReorderingAllowed(false);
        return jbTable;
    }

    public String getPreScript() {
        return preScriptEditor.getText();
    }

    public String getPostScript() {
        return postScriptEditor.getText();
    }

    /**
     * Left side: a Groovy editor for the pre-request script, with the script-library action added
     * to its action list. Right side: a description and a scroll pane of request snippets for that
     * editor.
     */
    private Splitter createPreScriptSplitter() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        preScriptEditor = new MyLanguageTextField(project, GroovyLanguage.INSTANCE, GroovyFileType.GROOVY_FILE_TYPE, false);
        preScriptEditor.setMinimumSize(new Dimension(600, 0));
        preScriptEditor.setPreferredSize(new Dimension(600, 0));
        preScriptEditor.getActionList().add("fastRequest.scriptLibraryAction");
        Splitter splitter = new Splitter();
        splitter.setDragging(true);
        splitter.setDividerWidth(10);
        splitter.setPreferredSize(new Dimension(1000, 0));
        splitter.setFirstComponent(preScriptEditor);

        JScrollPane scrollPane = ScriptScrollPaneFactory.createRequestSnippetsPane(preScriptEditor, project);
        String desc = LocalizationUtil.getMessage("PreScriptDesc");
        JPanel scriptDesc = new JPanel();
        scriptDesc.setLayout(new BorderLayout());
        scriptDesc.add(new JLabel(desc), BorderLayout.NORTH);
        scriptDesc.add(scrollPane, BorderLayout.CENTER);
        // Minimum width 0 on the description side.
        scriptDesc.setMinimumSize(new Dimension(0, -1));
        splitter.setSecondComponent(scriptDesc);
        return splitter;
    }

    /**
     * Same layout as the pre-script splitter, but with response snippets bound to the post-script
     * editor.
     */
    private Splitter createPostScriptSplitter() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        postScriptEditor = new MyLanguageTextField(project, GroovyLanguage.INSTANCE, GroovyFileType.GROOVY_FILE_TYPE, false);
        postScriptEditor.setMinimumSize(new Dimension(600, 0));
        postScriptEditor.setPreferredSize(new Dimension(500, 0));
        postScriptEditor.getActionList().add("fastRequest.scriptLibraryAction");
        Splitter splitter = new Splitter();
        splitter.setDragging(true);
        splitter.setDividerWidth(10);
        splitter.setPreferredSize(new Dimension(1000, 0));
        splitter.setFirstComponent(postScriptEditor);

        JScrollPane scrollPane = ScriptScrollPaneFactory.createResponseSnippetsPane(project, postScriptEditor);
        String desc = LocalizationUtil.getMessage("PostScriptDesc");
        JPanel scriptDesc = new JPanel();
        scriptDesc.setLayout(new BorderLayout());
        scriptDesc.add(new JLabel(desc), BorderLayout.NORTH);
        scriptDesc.add(scrollPane, BorderLayout.CENTER);
        scriptDesc.setMinimumSize(new Dimension(0, -1));
        splitter.setSecondComponent(scriptDesc);
        return splitter;
    }

    private JPanel createCookiesPanel() {
        cookieTable = createCookiesTable();
        cookieTable.getEmptyText().setText("Domain:www.example.com  Value:xxx");
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(cookieTable, null);
        toolbarDecorator.setMoveDownAction(null);
        toolbarDecorator.setMoveUpAction(null);
        // The dialog labels the key as Domain. A domain already in the list, compared exactly, is
        // rejected; otherwise the new row is appended, saved and selected.
        toolbarDecorator.setAddAction(b -> {
            stopCellEditing2();
            KeyValueDialog dialog = new KeyValueDialog("Add", "Domain", "Value", true, null);
            if (dialog.showAndGet()) {
                DataMapping mapping = dialog.getDataMapping();
                if (cookieList.stream().anyMatch(v -> mapping.getType().equals(v.getType()))) {
                    Messages.showMessageDialog("Domain already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                cookieList.add(mapping);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                cookieTable.setModel(new ListTableModel(cookieColumns(), cookieList));
                cookieTable.setRowSelectionInterval(cookieList.size() - 1, cookieList.size() - 1);
            }
        }).setRemoveAction(button -> {
            stopCellEditing2();
            // After confirmation, selected rows are removed in descending order, saved and the
            // model rebuilt. No row is reselected.
            int res = Messages.showOkCancelDialog("Delete it?", "Delete",
                    "Delete", "Cancel", Messages.getInformationIcon());
            if (res == 0) {
                int[] index = cookieTable.getSelectionModel().getSelectedIndices();
                List<Integer> indexList = Arrays.stream(index).boxed()
                        .sorted(Comparator.reverseOrder())
                        .collect(Collectors.toList());

                indexList.removeIf(i -> i > cookieList.size() - 1);

                indexList.stream().mapToInt(i -> i).forEach(cookieList::remove);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                cookieTable.setModel(new ListTableModel(cookieColumns(), cookieList));
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);

        JPanel panel = toolbarDecorator.createPanel();
        panel.setMinimumSize(new Dimension(0, 500));
        panel.setPreferredSize(new Dimension(0, 500));
        return panel;
    }

    /**
     * The Config tab: icon colors and animation, the curl line-continuation character, URL suffix,
     * description length, the navigation comment toggle, default upload and export paths, and the
     * ignored-field table, all in one scrolling grid.
     */
    public JScrollPane createConfigPane() {
        // Local settings below are written straight onto this state object. Share settings are
        // written to shareConfig and saved at each change.
        FastRequestCurrentProjectLocalConfiguration state = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        ComboBox<String> curlLineChar = new ComboBox<>();
        // The options are the line-continuation characters of bash (backslash), Windows cmd
        // (caret) and PowerShell (backtick).
        curlLineChar.addItem("\\");
        curlLineChar.addItem("^");
        curlLineChar.addItem("`");
        curlLineChar.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                Object selectedItem = curlLineChar.getSelectedItem();
                if (selectedItem != null) {
                    state.setCurlLineChar(selectedItem.toString());
                }
            }
        });
        // The listener is attached before the stored value is selected, so this selection also
        // runs it when it changes the current item.
        curlLineChar.setSelectedItem(state.getCurlLineChar());

        // The spinner allows -1 up to Integer.MAX_VALUE, and each change is saved at once.
        JBIntSpinner descriptionLengthSpinner = new JBIntSpinner(shareConfig.getMaxDescriptionLength(), -1, Integer.MAX_VALUE);
        descriptionLengthSpinner.setValue(shareConfig.getMaxDescriptionLength());
        descriptionLengthSpinner.addChangeListener(e -> {
            shareConfig.setMaxDescriptionLength(descriptionLengthSpinner.getNumber());
            ProjectConfigs.saveShareConfig(project, shareConfig);
        });

        JTextField urlSuffix = new JTextField(shareConfig.getUrlSuffix());
        // The URL suffix is stored only when the field loses focus, not on each keystroke.
        urlSuffix.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {

            }

            @Override
            public void focusLost(FocusEvent e) {
                shareConfig.setUrlSuffix(urlSuffix.getText());
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        });

        // The toggle writes the local state flag and then saves the share config.
        JCheckBox showComment = new JCheckBox("", state.getShowComment());
        showComment.addItemListener(e -> {
            state.setShowComment(showComment.isSelected());
            ProjectConfigs.saveShareConfig(project, shareConfig);
        });

        uploadPathField = new TextFieldWithBrowseButton(new JTextField(state.getDefaultUploadFilePath()));
        uploadPathField.setButtonIcon(PluginIcons.FOLDER);
        // Both path fields open a single-file chooser; the picked path only lands in the text
        // field.
        uploadPathField.addBrowseFolderListener("Choose File", "Choose file", project, FileChooserDescriptorFactory.createSingleFileDescriptor());

        exportPathField = new TextFieldWithBrowseButton(new JTextField(state.getExportPath()));
        exportPathField.setButtonIcon(PluginIcons.FOLDER);
        exportPathField.addBrowseFolderListener("Choose File", "Choose file", project, FileChooserDescriptorFactory.createSingleFileDescriptor());

        JComboBox<String> iconColor = new ComboBox<>();
        JComboBox<String> methodIconColor = new ComboBox<>();
        JComboBox<String> toolWindowIconColor = new ComboBox<>();

        JCheckBox classIconAnimate = new JCheckBox("Use animate", state.getClassIconAnimate());
        JCheckBox methodIconAnimate = new JCheckBox("Use animate", state.getMethodIconAnimate());
        JCheckBox toolWindowAnimate = new JCheckBox("Use animate", state.getToolWindowAnimate());
        // All three color combos offer the same hex list from IconFactory. Their backgrounds show
        // the selected color.
        List<String> list = IconFactory.IconColor.COLORS.stream().map(IconFactory.IconColor::getHex).collect(Collectors.toList());

        fillColorCombo(iconColor, list);
        fillColorCombo(methodIconColor, list);
        fillColorCombo(toolWindowIconColor, list);
        iconColor.setSelectedItem(state.getClassIconColor());
        iconColor.setBackground(toColor(state.getClassIconColor()));
        methodIconColor.setSelectedItem(state.getMethodIconColor());
        methodIconColor.setBackground(toColor(state.getMethodIconColor()));
        toolWindowIconColor.setSelectedItem(state.getToolWindowIconColor());
        toolWindowIconColor.setBackground(toColor(state.getToolWindowIconColor()));
        // Each listener reacts only to the SELECTED half of an item change. It repaints the combo
        // background and stores the hex string in local state.
        iconColor.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                Object selectedItem = iconColor.getSelectedItem();
                if (selectedItem != null) {
                    iconColor.setBackground(toColor(selectedItem.toString()));
                    state.setClassIconColor(selectedItem.toString());
                }
            }
        });
        methodIconColor.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                Object selectedItem = methodIconColor.getSelectedItem();
                if (selectedItem != null) {
                    methodIconColor.setBackground(toColor(selectedItem.toString()));
                    state.setMethodIconColor(selectedItem.toString());
                }
            }
        });
        toolWindowIconColor.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                Object selectedItem = toolWindowIconColor.getSelectedItem();
                if (selectedItem != null) {
                    toolWindowIconColor.setBackground(toColor(selectedItem.toString()));
                    state.setToolWindowIconColor(selectedItem.toString());
                }
            }
        });

        // ChangeListener on a checkbox also fires for rollover and press changes. Writing the same
        // selected value again on those is harmless.
        classIconAnimate.addChangeListener(l -> state.setClassIconAnimate(classIconAnimate.isSelected()));

        methodIconAnimate.addChangeListener(l -> state.setMethodIconAnimate(methodIconAnimate.isSelected()));

        toolWindowAnimate.addChangeListener(l -> state.setToolWindowAnimate(toolWindowAnimate.isSelected()));


        BorderLayoutPanel classIconColor = JBUI.Panels.simplePanel().addToLeft(iconColor).addToCenter(classIconAnimate);
        BorderLayoutPanel methodIconColorPanel = JBUI.Panels.simplePanel().addToLeft(methodIconColor).addToCenter(methodIconAnimate);
        BorderLayoutPanel toolWindowIconColorPanel = JBUI.Panels.simplePanel().addToLeft(toolWindowIconColor).addToCenter(toolWindowAnimate);

        String helpUrl = LocalizationUtil.getApiUrl("/guide/features/apiCommentPreview.html");
        // An HTML link shown as the comment next to the navigation-comment toggle.
        String preview = String.format("<a href=\"%s\">How</a>", helpUrl);

        ignoreFieldTable = createIgnoreParseFieldTable();
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(ignoreFieldTable, null);
        toolbarDecorator.setMoveDownAction(null);
        toolbarDecorator.setMoveUpAction(null);
        // The entered field name is rejected if an identical string already exists. Otherwise it
        // is appended, set back on shareConfig, saved and selected.
        toolbarDecorator.setAddAction(b -> {
            stopCellEditing2();
            TextInputDialog dialog = new TextInputDialog(LocalizationUtil.getMessage("IgnoreField"), "Please set field name");
            if (dialog.showAndGet()) {
                String value = dialog.getText();
                if (ignoreParseFieldList.contains(value)) {
                    Messages.showMessageDialog("Already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                ignoreParseFieldList.add(value);
                shareConfig.setIgnoreParseFieldList(ignoreParseFieldList);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                ignoreFieldTable.setModel(new ListTableModel(ignoreFieldColumns(), ignoreParseFieldList));
                ignoreFieldTable.setRowSelectionInterval(ignoreParseFieldList.size() - 1, ignoreParseFieldList.size() - 1);
            }
        }).setRemoveAction(button -> {
            // Confirmed deletes remove indices in descending order, set the list back on
            // shareConfig and save.
            stopCellEditing2();
            int res = Messages.showOkCancelDialog("Delete it?", "Delete",
                    "Delete", "Cancel", Messages.getInformationIcon());
            if (res == 0) {
                int[] index = ignoreFieldTable.getSelectionModel().getSelectedIndices();
                List<Integer> indexList = Arrays.stream(index).boxed()
                        .sorted(Comparator.reverseOrder())
                        .collect(Collectors.toList());

                indexList.removeIf(i -> i > ignoreParseFieldList.size() - 1);

                indexList.stream().mapToInt(i -> i).forEach(ignoreParseFieldList::remove);
                shareConfig.setIgnoreParseFieldList(ignoreParseFieldList);
                ProjectConfigs.saveShareConfig(project, shareConfig);
                ignoreFieldTable.setModel(new ListTableModel(ignoreFieldColumns(), ignoreParseFieldList));
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);

        JPanel panel = toolbarDecorator.createPanel();
        panel.setMinimumSize(new Dimension(0, 200));
        panel.setPreferredSize(new Dimension(0, 200));

        // Rows are stacked top to bottom in this order, with localized labels and comments. The
        // icon-color rows sit in a nested grid under a titled separator.
        JScrollPane pane = ScrollPaneFactory.createScrollPane(UI.PanelFactory.grid()
                .add(UI.PanelFactory.panel(new TitledSeparator()).withLabel("Icon color"))
                .add(UI.PanelFactory.panel(UI.PanelFactory.grid()
                        .add(UI.PanelFactory.panel(classIconColor).withLabel("Class").withComment(LocalizationUtil.getMessage("NeedReopenTab")))
                        .add(UI.PanelFactory.panel(methodIconColorPanel).withLabel("Method").withComment(LocalizationUtil.getMessage("NeedReopenTab")))
                        .add(UI.PanelFactory.panel(toolWindowIconColorPanel).withLabel("Tool window").withComment(LocalizationUtil.getMessage("NeedReopenProject")))
                        .createPanel()))
                .add(UI.PanelFactory.panel(curlLineChar).withLabel(LocalizationUtil.getMessage("CurlLineChar")).withComment(LocalizationUtil.getMessage("CurlLineCharDescription")))
                .add(UI.PanelFactory.panel(urlSuffix).withLabel(LocalizationUtil.getMessage("UrlSuffix")).withComment(LocalizationUtil.getMessage("UrlSuffixDescription")))
                .add(UI.PanelFactory.panel(descriptionLengthSpinner).withLabel(LocalizationUtil.getMessage("MaxDescriptionLength")).withComment(LocalizationUtil.getMessage("MaxDescriptionLengthDesc")))
                .add(UI.PanelFactory.panel(showComment).withLabel(LocalizationUtil.getMessage("ShowCommentInNavigate")).withComment(preview)
                        .moveCommentRight())
                .add(UI.PanelFactory.panel(uploadPathField).withLabel(LocalizationUtil.getMessage("DefaultUploadFilePath")).withComment(LocalizationUtil.getMessage("DefaultUploadFilePathDesc")))
                .add(UI.PanelFactory.panel(exportPathField).withLabel(LocalizationUtil.getMessage("ExportFilePath")).withComment(LocalizationUtil.getMessage("ExportFilePathDesc")))

                .add(UI.PanelFactory.panel(new TitledSeparator("")).withLabel(LocalizationUtil.getMessage("IgnoreParseField")))
                .add(UI.PanelFactory.panel(panel).withComment(LocalizationUtil.getMessage("IgnoreParseFieldDesc"), false))
                .createPanel());

        pane.setMinimumSize(new Dimension(1000, 500));
        pane.setPreferredSize(new Dimension(1000, 500));
        // The vertical scrollbar is always shown, so the layout width does not jump when content
        // grows.
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        return pane;
    }

    /**
     * The items are the raw hex strings. The custom renderer paints each entry's background in the
     * color it names.
     */
    private void fillColorCombo(JComboBox<String> comboBox, List<String> list) {
        for (String s : list) {
            comboBox.addItem(s);
        }
        comboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                component.setBackground(toColor(value.toString()));
                return component;
            }
        });
    }

    /**
     * The hex string gets a "#" prefix before decoding, so "FF0000" is read as "#FF0000". The same
     * color is used for light and dark themes.
     */
    private JBColor toColor(String hex) {
        return new JBColor(HexUtil.decodeColor("#" + hex), HexUtil.decodeColor("#" + hex));
    }

    /**
     * Column 0 is the domain, stored as the mapping's type, and column 1 the cookie value. Every
     * edit trims, writes into cookieList and saves.
     */
    public JBTable createCookiesTable() {
        ColumnInfo[] columns = cookieColumns();
        ListTableModel<DataMapping> model = new ListTableModel<DataMapping>(columns, cookieList);
        JBTable jbTable = new JBTable(model) {
            @Override
            public Object getValueAt(int row, int col) {
                if (cookieList.isEmpty()) {
                    return "";
                }
                DataMapping data = cookieList.get(row);
                if (data == null) {
                    return "";
                }
                if (col == 0) {
                    return data.getType();
                }
                return data.getValue();
            }

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                return new MultiLineCellEditor();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                String val = aValue.toString().trim();
                DataMapping data = cookieList.get(row);
                if (column == 0) {
                    data.setType(val);
                } else {
                    data.setValue(val);
                }
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };
        jbTable.setVisible(true);
        jbTable.setDragEnabled(false);
        jbTable.getTableHeader().setReorderingAllowed(false);
        return jbTable;
    }

    /**
     * A single-column table over plain strings. An edit replaces the string at that row in
     * ignoreParseFieldList and saves.
     */
    public JBTable createIgnoreParseFieldTable() {
        ColumnInfo[] columns = ignoreFieldColumns();
        ListTableModel<String> model = new ListTableModel<String>(columns, ignoreParseFieldList);
        JBTable jbTable = new JBTable(model) {
            @Override
            public Object getValueAt(int row, int col) {
                if (ignoreParseFieldList.isEmpty()) {
                    return "";
                }
                String field = ignoreParseFieldList.get(row);
                if (field == null) {
                    return "";
                }
                return field;
            }

            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                return new MultiLineCellEditor();
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return true;
            }

            @Override
            public void setValueAt(Object aValue, int row, int column) {
                String val = aValue.toString().trim();
                ignoreParseFieldList.set(row, val);
                ProjectConfigs.saveShareConfig(project, shareConfig);
            }
        };
        jbTable.setVisible(true);
        jbTable.setDragEnabled(false);
        jbTable.getTableHeader().setReorderingAllowed(false);
        return jbTable;
    }

    /**
     * Each call builds a new label for the entry, colored by ColorUtil.colorOf for that type name.
     */
    class TypeCellRenderer extends DefaultListCellRenderer {

        private static final long serialVersionUID = 1L;

        public TypeCellRenderer() {
        }

        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            JLabel jLabel = new JLabel(value.toString(), JLabel.LEFT);
            if (index != -1) {
                jLabel.setText(value.toString());
            }
            jLabel.setForeground(ColorUtil.colorOf(value.toString()));
            jLabel.setHorizontalAlignment(JLabel.LEFT);
            return jLabel;
        }
    }

    /**
     * A new combo is built for every render and edit call. It offers Number, String and Boolean in
     * that order, preselects the given type and colors it by type.
     */
    private ComboBox<String> createTypeCombo(String value) {
        ComboBox<String> comboBox = new ComboBox<>();
        comboBox.setRenderer(new TypeCellRenderer());
        comboBox.addItem(FieldKind.ParamValueKind.Number.name());
        comboBox.addItem(FieldKind.ParamValueKind.String.name());
        comboBox.addItem(FieldKind.ParamValueKind.Boolean.name());
        comboBox.setForeground(ColorUtil.colorOf(value));
        comboBox.setSelectedItem(value);
        return comboBox;
    }


    /**
     * Five columns. valueOf returns the row item itself; the table's getValueAt overrides supply
     * the actual cell values, so these columns provide the header names and count.
     */
    private ColumnInfo<Object, Object>[] urlParamColumns() {
        ColumnInfo<Object, Object>[] columns = new ColumnInfo[5];
        List<String> columnNames = Lists.newArrayList("", "Type", "Key", "Value", "Description");
        for (int i = 0; i < columnNames.size(); i++) {
            columns[i] = new ColumnInfo<Object, Object>(columnNames.get(i)) {
                @Nullable
                @Override
                public Object valueOf(Object item) {
                    return item;
                }
            };
        }
        return columns;
    }

    /**
     * Two columns, Domain and Value, read through createCookiesTable's getValueAt.
     */
    public ColumnInfo<Object, Object>[] cookieColumns() {
        List<String> columnNames = Lists.newArrayList("Domain", "Value");
        ColumnInfo<Object, Object>[] columns = new ColumnInfo[columnNames.size()];
        for (int i = 0; i < columnNames.size(); i++) {
            columns[i] = new ColumnInfo<Object, Object>(columnNames.get(i)) {
                @Nullable
                @Override
                public Object valueOf(Object item) {
                    return item;
                }
            };
        }
        return columns;
    }

    /**
     * A single header for the ignored field names.
     */
    public ColumnInfo<Object, Object>[] ignoreFieldColumns() {
        List<String> columnNames = Lists.newArrayList("Field name");
        ColumnInfo<Object, Object>[] columns = new ColumnInfo[columnNames.size()];
        for (int i = 0; i < columnNames.size(); i++) {
            columns[i] = new ColumnInfo<Object, Object>(columnNames.get(i)) {
                @Nullable
                @Override
                public Object valueOf(Object item) {
                    return item;
                }
            };
        }
        return columns;
    }

    /**
     * Three columns: an unnamed checkbox column, Key and Value.
     */
    public ColumnInfo<Object, Object>[] headerColumns() {
        List<String> columnNames = Lists.newArrayList("", "Key", "Value");
        ColumnInfo<Object, Object>[] columns = new ColumnInfo[columnNames.size()];
        for (int i = 0; i < columnNames.size(); i++) {
            columns[i] = new ColumnInfo<Object, Object>(columnNames.get(i)) {
                @Nullable
                @Override
                public Object valueOf(Object item) {
                    return item;
                }
            };
        }
        return columns;
    }

    /**
     * Four columns: checkbox, key, initial value from the environment config and current value
     * from the local config.
     */
    public ColumnInfo<Object, Object>[] environmentColumns() {
        List<String> columnNames = Lists.newArrayList("", "Key", "Initial value", "Current value");
        ColumnInfo<Object, Object>[] columns = new ColumnInfo[columnNames.size()];
        for (int i = 0; i < columnNames.size(); i++) {
            columns[i] = new ColumnInfo<Object, Object>(columnNames.get(i)) {
                @Nullable
                @Override
                public Object valueOf(Object item) {
                    return item;
                }
            };
        }
        return columns;
    }

    /**
     * Commits any cell edit still open in the header, cookie, URL-param and URL-encoded tables.
     * Committing runs setValueAt, which saves, before a toolbar action changes the rows. The
     * per-environment and ignore-field tables are not reached from here.
     */
    public void stopCellEditing2() {
        if (headerTable.getCellEditor() != null)
            headerTable.getCellEditor().stopCellEditing();
        if (cookieTable.getCellEditor() != null)
            cookieTable.getCellEditor().stopCellEditing();
        if (urlParamsTable.getCellEditor() != null)
            urlParamsTable.getCellEditor().stopCellEditing();
        if (urlEncodedTable.getCellEditor() != null)
            urlEncodedTable.getCellEditor().stopCellEditing();
    }

    public String getDefaultUploadFilePath() {
        return uploadPathField.getText();
    }

    public String getExportPath() {
        return exportPathField.getText();
    }

    /**
     * Headers whose key matches an incoming one are removed, then the incoming mappings are
     * appended. With [Accept, Host] and incoming [Host], the result is [Accept, Host] with the new
     * value last. The list is set back on shareConfig, saved, and the last row selected.
     */
    public void addHeaders(List<DataMapping> mappings) {
        List<String> types = mappings.stream().map(DataMapping::getType).collect(Collectors.toList());
        globalHeaderList.removeIf((data) -> {
            return types.contains(data.getType());
        });
        globalHeaderList.addAll(mappings);
        shareConfig.setHeaderList(globalHeaderList);
        ProjectConfigs.saveShareConfig(project, shareConfig);
        headerTable.setModel(new ListTableModel(headerColumns(), globalHeaderList));
        headerTable.setRowSelectionInterval(globalHeaderList.size() - 1, globalHeaderList.size() - 1);
        setHeaderColumnWidths(headerTable);
    }


}
