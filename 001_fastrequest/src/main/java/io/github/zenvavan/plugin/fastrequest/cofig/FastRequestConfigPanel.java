/*
 * Builds the plugin's settings form from a JSON round-trip copy of the configuration held in
 * this.config. The form has a column of checkboxes, two timeout fields, a masked OpenAI key field
 * and an editable table of URL replacement mappings. The constructor builds everything once
 * through createMainPanel. Its last row calls createUrlReplacePanel, which fills
 * urlReplaceMappings before createUrlTable builds the table over that same list. Widgets are kept
 * in fields and exposed through getters, and nothing in this class writes back to the
 * configuration. The table's add and remove actions edit urlReplaceMappings in place and rebuild
 * the table model after each change.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;
import com.intellij.util.ui.UI;
import com.intellij.util.ui.components.BorderLayoutPanel;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class FastRequestConfigPanel extends ConfigForm {

    /**
     * Backing list of the URL table, filled in createUrlReplacePanel from a configuration copy or
     * as an empty list. The toolbar actions change it in place, so the overridden getValueAt
     * always reads the current rows.
     */
    private List<DataMapping> urlReplaceMappings;
    /**
     * Stays null until the first add or remove action stores the table through setUrlTable.
     */
    private JBTable urlTable;
    private JCheckBox searchInterfaceCheckBox;
    private JCheckBox autoStoreCookieCheckBox;
    private JCheckBox searchClassCheckBox;
    private JTextField connectionTimeoutField;
    /**
     * Holds the last text that parsed as an integer in the connection timeout verifier, and is
     * null until that verifier first runs.
     */
    private Integer connectionTimeoutValue;
    private JTextField readTimeoutField;
    /**
     * Holds the last text that parsed as an integer in the read timeout verifier, and is null
     * until that verifier first runs.
     */
    private Integer readTimeoutValue;
    private JPasswordField apiKeyField;

    private JCheckBox autoUpdateCheckBox;

    private JCheckBox globalAnimateCheckBox;

    private JCheckBox mainHorizontalCheckBox;

    private JCheckBox autoDomainCheckBox;

    private JCheckBox useSmartHttpIconCheckBox;

    private JCheckBox showMainToolwindowCheckBox;


    public FastRequestConfigPanel(FastRequestConfiguration state) {
        super(state);
        setLayout(new BorderLayout());
        // With a BorderLayout, add without a constraint puts the main panel in the centre slot, so
        // it fills the form.
        add(createMainPanel());
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Create main panel for configuration
     */
    private JComponent createMainPanel() {
        // Serialising to JSON and parsing back gives a separate object, so reading from it never
        // touches this.config; the verifiers below also restore their fields from this copy.
        final FastRequestConfiguration config = JSONObject.parseObject(JSONObject.toJSONString(this.config), FastRequestConfiguration.class);
        // The map needs both the INTERFACE and CLASS keys, because a missing key yields null and
        // the checkbox constructor unboxes it to boolean.
        Map<String, Boolean> searchKind = config.getSearchKind();
        // These Boolean values are unboxed by the JCheckBox(String, boolean) constructors below,
        // so each must be non-null.
        Boolean autoStoreCookie = config.getAutoStoreCookie();
        Boolean autoUpdate = config.getAutoUpdate();
        Boolean globalAnimateFlag = config.getGlobalAnimateFlag();
        Boolean mainHorizontal = config.getMainHorizontal();
        Boolean autoDomainFlag = config.getAutoDomainFlag();
        Boolean useSmartHttpIcon = config.getUseSmartHttpIcon();
        Boolean showMainToolwindowWhenAction = config.getShowMainToolwindowWhenAction();
        int connectionTimeout = config.getConnectionTimeout();
        int readTimeout = config.getReadTimeout();
        String openAiApiKey = config.getOpenAiApiKey();

        JPanel panel = new JPanel(new GridBagLayout());
        // Default constraints give a 4px bottom and 10px right inset, weightx 1 and horizontal
        // fill, so every row spans the panel's width.
        GridBag gc = new GridBag()
                .setDefaultInsets(JBUI.insets(0, 0, 4, 10))
                .setDefaultWeightX(1)
                .setDefaultFill(GridBagConstraints.HORIZONTAL);


        // 接口搜索
        String interfaceName = Constant.SearchScopeConfig.INTERFACE.name();
        String className = Constant.SearchScopeConfig.CLASS.name();
        // The checkbox labels are the raw enum constant names, which are also the keys looked up
        // in searchKind.
        searchInterfaceCheckBox = new JCheckBox(interfaceName, searchKind.get(interfaceName));
        searchClassCheckBox = new JCheckBox(className, searchKind.get(className));

        autoStoreCookieCheckBox = new JCheckBox(LocalizationUtil.getMessage("AutoStoreCookie"), autoStoreCookie);

        autoUpdateCheckBox = new JCheckBox(LocalizationUtil.getMessage("AutoUpdate"), autoUpdate);

        globalAnimateCheckBox = new JCheckBox(LocalizationUtil.getMessage("GlobalAnimate"), globalAnimateFlag);

        mainHorizontalCheckBox = new JCheckBox(LocalizationUtil.getMessage("MainHorizontal"), mainHorizontal);

        autoDomainCheckBox = new JCheckBox(LocalizationUtil.getMessage("AutoDomain"), autoDomainFlag);

        useSmartHttpIconCheckBox = new JCheckBox(LocalizationUtil.getMessage("UseCompactHttpIcon"), useSmartHttpIcon);

        showMainToolwindowCheckBox = new JCheckBox(LocalizationUtil.getMessage("ShowMainToolwindowWhenAction"), showMainToolwindowWhenAction);

        connectionTimeoutField = new JTextField(connectionTimeout + "");
        // Swing calls verify when focus tries to leave the field, and a false result keeps focus
        // there. Text that is not an integer, or is negative, shows an error dialog and resets the
        // field. Zero is accepted. For example, "-5" parses, fails the sign check and reverts to
        // the stored timeout.
        connectionTimeoutField.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                String text = connectionTimeoutField.getText();

                try {
                    connectionTimeoutValue = Integer.parseInt(text);
                    if (connectionTimeoutValue < 0)
                        throw new Exception("Positive integer required");
                    return true;
                } catch (Exception e) {
                    Messages.showMessageDialog("Positive integer required", "Error", Messages.getInformationIcon());
                    // The reset uses the value from the configuration copy, not the last entry the
                    // user made that passed.
                    connectionTimeoutField.setText("" + config.getConnectionTimeout());
                    return false;
                }
            }
        });
        readTimeoutField = new JTextField(readTimeout + "");
        // Uses the same rules as the connection timeout verifier, but with its own field and
        // stored value.
        readTimeoutField.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                String text = readTimeoutField.getText();

                try {
                    readTimeoutValue = Integer.parseInt(text);
                    if (readTimeoutValue < 0)
                        throw new Exception("Positive integer required");

                    return true;
                } catch (Exception e) {
                    Messages.showMessageDialog("Positive integer required", "Error", Messages.getInformationIcon());
                    readTimeoutField.setText("" + config.getReadTimeout());
                    return false;
                }
            }
        });

        apiKeyField = new JPasswordField();
        // The '*' echo char hides the key's characters, and setText then fills the field from the
        // copy.
        apiKeyField.setEchoChar('*');
        apiKeyField.setText(openAiApiKey);

        // splitColumns places the two labelled timeout fields side by side in one row.
        JPanel timeoutPanel = UI.PanelFactory.grid()
                .splitColumns()
                .add(UI.PanelFactory.panel(connectionTimeoutField).withLabel("ConnectionTimeout"))
                .add(UI.PanelFactory.panel(readTimeoutField).withLabel("ReadTimeout"))
                .createPanel();

        JPanel cookiePanel = UI.PanelFactory.grid()
                .splitColumns()
                .add(UI.PanelFactory.panel(autoStoreCookieCheckBox).withComment(LocalizationUtil.getMessage("AutoStoreCookieComment")))
                .createPanel();


        // Wraps the two search-kind checkboxes in one grid with a label on top, so they read as a
        // single group.
        BorderLayoutPanel searchPanel = JBUI.Panels.simplePanel(UI.PanelFactory.panel(
                UI.PanelFactory.grid()
                        .splitColumns()
                        .add(UI.PanelFactory.panel(searchInterfaceCheckBox).withComment("Search interface"))
                        .add(UI.PanelFactory.panel(searchClassCheckBox).withComment("Search class"))
                        .createPanel())
                .withLabel("SearchEveryWhere config").moveLabelOnTop()
                .createPanel());

        // Each row takes a new grid line. Small weighty values (0.02, or 0.03 for the search
        // group) against 0.9 for the URL table give nearly all extra height to the table.
        panel.add(UI.PanelFactory.panel(autoUpdateCheckBox).withComment(LocalizationUtil.getMessage("AutoUpdateDesc")).createPanel(), gc.nextLine().fillCell().weighty(0.02));
        panel.add(UI.PanelFactory.panel(globalAnimateCheckBox).withComment(LocalizationUtil.getMessage("GlobalAnimateDesc")).createPanel(), gc.nextLine().fillCell().weighty(0.02));
        panel.add(cookiePanel, gc.nextLine().fillCell().weighty(0.02));
        // The comment is an HTML anchor whose target comes from LocalizationUtil.getApiUrl.
        panel.add(UI.PanelFactory.panel(autoDomainCheckBox).withComment("<a href=" + LocalizationUtil.getApiUrl("/guide/features/autoDomain.html") + ">How</a>").createPanel(), gc.nextLine().fillCell().weighty(0.02));
        panel.add(UI.PanelFactory.panel(useSmartHttpIconCheckBox).createPanel(), gc.nextLine().fillCell().weighty(0.02));
        panel.add(UI.PanelFactory.panel(showMainToolwindowCheckBox).createPanel(), gc.nextLine().fillCell().weighty(0.02));
        // The comment text is picked by the IDE's language and tells the user that this layout
        // option takes effect after a restart.
        panel.add(UI.PanelFactory.panel(mainHorizontalCheckBox).withComment(LocalizationUtil.chooseByLanguage("需要重启", "Need restart")).createPanel(), gc.nextLine().fillCell().weighty(0.02));
        panel.add(searchPanel, gc.nextLine().fillCell().weighty(0.03));
        panel.add(timeoutPanel, gc.nextLine().fillCell().weighty(0.02));
        panel.add(UI.PanelFactory.panel(apiKeyField).withLabel("OpenAI API key").createPanel(), gc.nextLine().fillCell().weighty(0.02));
        // This must run before the panel is returned, because it sets urlReplaceMappings, which
        // the table's getValueAt reads.
        panel.add(createUrlReplacePanel(), gc.nextLine().fillCell().weighty(0.9));

        return panel;

    }

    /**
     * URL replacement mapping table with an add/remove toolbar
     */
    private JPanel createUrlReplacePanel() {
        // A second JSON copy keeps table edits out of the configuration's own list. A null list
        // becomes an empty one, so the actions and getValueAt can use it without null checks.
        this.urlReplaceMappings = JSONObject.parseObject(JSONObject.toJSONString(this.config), FastRequestConfiguration.class).getUrlReplaceMappingList();
        if (null == urlReplaceMappings) {
            urlReplaceMappings = new ArrayList<>();
        }
        JBTable table = createUrlTable();
        // When there are no rows, the table shows this text as a sample of a target and its
        // replacement.
        table.getEmptyText().setText("Target:${api-module}  replacement:base");


        final ToolbarDecorator decorator = ToolbarDecorator.createDecorator(table, null);
        // With both move actions removed, rows stay in the order they were added.
        decorator.setMoveDownAction(null);
        decorator.setMoveUpAction(null);
        decorator.setAddAction(butt -> {
            KeyValueDialog urlReplaceDialog = new KeyValueDialog("Add", "Target", "Replacement", false, null);
            if (urlReplaceDialog.showAndGet()) {
                DataMapping replaceMapping = urlReplaceDialog.getDataMapping();
                // Targets must be unique: a new mapping whose type equals an existing row's type
                // is rejected with a dialog, and the list is left unchanged.
                if (urlReplaceMappings.stream().anyMatch(it -> replaceMapping.getType().equals(it.getType()))) {
                    Messages.showMessageDialog("Target already exist", "Error", Messages.getInformationIcon());
                } else {
                    urlReplaceMappings.add(replaceMapping);
                    // After the change a new model is built over the same list, and the table is
                    // then stored through setUrlTable.
                    table.setModel(new ListTableModel(createColumnInfos(), urlReplaceMappings));
                    setUrlTable(table);
                }
            }
        }).setRemoveAction(butt -> {
            // The selected row index is used directly as the index into urlReplaceMappings.
            int latestAddRowIndex = table.getSelectedRow();
            urlReplaceMappings.remove(latestAddRowIndex);
            // 刷新表格
            table.setModel(new ListTableModel(createColumnInfos(), urlReplaceMappings));
            setUrlTable(table);
        }).setToolbarPosition(ActionToolbarPosition.TOP);

        // The decorated table gets its label on top, a comment joined from two message keys, and
        // resizeY so it can grow vertically.
        return JBUI.Panels.simplePanel(UI.PanelFactory.panel(decorator.createPanel()).withLabel(LocalizationUtil.getMessage("UrlReplaceConfig")).moveLabelOnTop().withComment(LocalizationUtil.getMessage("OtherConfigTitle1") + " " + LocalizationUtil.getMessage("OtherConfigTitle2"), false).resizeY(true).createPanel());
    }

    /**
     * The model gets the columns and the list, but getValueAt is overridden to read
     * urlReplaceMappings directly. Column 0 shows the mapping's type (Target) and any other column
     * shows its value (Replacement).
     */
    public JBTable createUrlTable() {
        ColumnInfo[] arrayTables = createColumnInfos();
        ListTableModel model = new ListTableModel(arrayTables, this.urlReplaceMappings);

        JBTable table = new JBTable(model) {
            @Override
            public Object getValueAt(int row, int col) {
                final List<DataMapping> list = FastRequestConfigPanel.this.urlReplaceMappings;
                // An empty list or a null element shows an empty string, not an exception.
                if (list.isEmpty()) {
                    return "";
                }
                final DataMapping dataMapping = list.get(row);
                if (dataMapping == null) {
                    return "";
                }
                if (col == 0) {
                    return dataMapping.getType();
                }
                return dataMapping.getValue();
            }
        };
        table.setVisible(true);
        // Dragging and column reordering are turned off, so view column 0 always matches the
        // Target check in getValueAt.
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
        return table;

    }

    /**
     * Builds two columns titled Target and Replacement. Each column's valueOf returns the whole
     * row object, and the table's getValueAt chooses which field to show.
     */
    public ColumnInfo<Object, Object>[] createColumnInfos() {
        ArrayList<String> titleList = Lists.newArrayList("Target", "Replacement");
        final ColumnInfo[] columns = new ColumnInfo[titleList.size()];
        for (int i = 0; i < titleList.size(); i++) {
            final String title = titleList.get(i);
            columns[i] = new ColumnInfo<Object, Object>(title) {
                @Nullable
                @Override
                public Object valueOf(Object properties) {
                    return properties;
                }
            };
        }
        return columns;
    }


    /**
     * Null until an add or remove action has stored the table.
     */
    public JBTable getUrlTable() {
        return urlTable;
    }

    public void setUrlTable(JBTable urlTable) {
        this.urlTable = urlTable;
    }

    /**
     * Returns the live list the table edits, not a copy.
     */
    public List<DataMapping> getUrlReplaceMappings() {
        return urlReplaceMappings;
    }

    public void setUrlReplaceMappings(List<DataMapping> urlReplaceMappings) {
        this.urlReplaceMappings = urlReplaceMappings;
    }

    public JCheckBox getSearchInterfaceCheckBox() {
        return searchInterfaceCheckBox;
    }

    public JCheckBox getSearchClassCheckBox() {
        return searchClassCheckBox;
    }

    public JCheckBox getAutoStoreCookieCheckBox() {
        return autoStoreCookieCheckBox;
    }

    public JTextField getConnectionTimeoutField() {
        return connectionTimeoutField;
    }

    public JTextField getReadTimeoutField() {
        return readTimeoutField;
    }

    public JPasswordField getApiKeyField() {
        return apiKeyField;
    }

    public JCheckBox getAutoUpdateCheckBox() {
        return autoUpdateCheckBox;
    }

    public JCheckBox getGlobalAnimateCheckBox() {
        return globalAnimateCheckBox;
    }

    public JCheckBox getMainHorizontalCheckBox() {
        return mainHorizontalCheckBox;
    }

    public JCheckBox getAutoDomainCheckBox() {
        return autoDomainCheckBox;
    }

    public JCheckBox getUseSmartHttpIconCheckBox() {
        return useSmartHttpIconCheckBox;
    }

    public JCheckBox getShowMainToolwindowCheckBox() {
        return showMainToolwindowCheckBox;
    }
}
