/*
 * Edits the project-level domain table: a list of project names, a list of environment names, and
 * a grid whose rows are projects and whose columns after the first are environments, each cell
 * holding a URL. The constructor reads the shared lists from ProjectConfigs and the enabled
 * project and env from the local config component, then buildUi creates every panel before init()
 * asks for the center panel. Adding or removing a project or env, and editing a cell, change
 * dataList and the name lists in place, then save the share config and pass it to
 * ApiRefreshService. The table reads a cell's URL by position, taking HostGroup entry i for column
 * i + 1, so host lists are built in env order.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.google.common.collect.Lists;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.CollectionListModel;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBList;
import com.intellij.ui.table.JBTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.HostGroup;
import io.github.zenvavan.plugin.fastrequest.model.NameGroup;

import java.awt.Desktop;
import java.awt.Insets;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.Nullable;

public class ProjectDomainConfigDialog extends DialogWrapper {

    private static final Logger LOG = Logger.getInstance(ProjectDomainConfigDialog.class);
    private JPanel mainPanel;
    private JPanel domainPanel;
    private JPanel envPanel;
    private JPanel projectPanel;
    private JButton documentLink;

    private JBList<String> envJList;
    private JBList<String> projectJList;
    private JBTable domainTable;

    private Project project;

    /**
     * These start empty and are replaced in loadData by the lists from the share config;
     * enableProject and enableEnv come from the local config and are set to null when the matching
     * entry is deleted.
     */
    List<NameGroup> dataList = new ArrayList<>();
    List<String> projectList = new ArrayList<>();
    List<String> envList = new ArrayList<>();
    String enableEnv = "";
    String enableProject = "";
    FastRequestCurrentProjectShareConfiguration shareConfig;
    FastRequestCurrentProjectLocalConfiguration localConfig;

    /**
     * buildUi must run before init(), because init() calls createCenterPanel, which returns
     * mainPanel; a null panel there would leave the dialog without content.
     */
    public ProjectDomainConfigDialog(@Nullable Project project) {
        super(project, false);
        this.project = project;
        this.shareConfig = ProjectConfigs.loadShareConfig(this.project);
        this.localConfig = FastRequestCurrentProjectLocalConfigComponent.getInstance(this.project).getState();
        buildUi();
        init();
        setSize(700, 500);
        setTitle(LocalizationUtil.getMessage("ProjectDomainConfig"));
    }

    public JComponent getMainPanel() {
        return mainPanel;
    }

    /**
     * Must run before the panels are placed in the grid, because createEnvPanel and
     * createProjectPanel wrap the lists read here in list models and createDomainPanel builds the
     * table over dataList.
     */
    private void loadData() {
        dataList = this.shareConfig.getDataList();
        enableProject = this.localConfig.getEnableProject();
        projectList = this.shareConfig.getProjectList();
        enableEnv = this.localConfig.getEnableEnv();
        envList = this.shareConfig.getEnvList();
        ActionLink link = new ActionLink("config", event -> {
            Desktop desktop = Desktop.getDesktop();
            String url = LocalizationUtil.getApiHost() + "/guide/features/projectLevelDomainConfig.html";
            // Without browse support the link does nothing; an IOException from launching the
            // browser is logged rather than shown to the user.
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    desktop.browse(URI.create(url));
                } catch (IOException e) {
                    LOG.error("open url fail:%s", e, url);
                }
            }
        });
        link.setExternalLinkIcon();
        documentLink = link;
        FastRequestConfiguration configuration = FastRequestComponent.getInstance().getState();
        assert configuration != null;
        createEnvPanel();
        createProjectPanel();
        createDomainPanel();
    }

    /**
     * Every toolbar action is removed, so rows and columns change only through the project and env
     * panels.
     */
    private void createDomainPanel() {
        JBTable jbTable = createDomainTable();
        jbTable.getEmptyText().setText("Please set domain url");
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(jbTable);
        decorator.setRemoveAction(null);
        decorator.setAddAction(null);
        decorator.setMoveUpAction(null);
        decorator.setMoveDownAction(null);
        this.domainPanel = decorator.createPanel();
    }

    private void createProjectPanel() {
        projectJList = new JBList<>(new CollectionListModel<>(projectList));
        projectJList.setEmptyText("Please add project name");
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(projectJList);
        decorator.setMoveUpAction(null).setMoveDownAction(null);
        // A cancelled input dialog, or a name already in projectList, leaves the lists and the
        // saved config unchanged.
        decorator.setAddAction(button -> {
            TextInputDialog inputDialog = new TextInputDialog("Add project", "Please add project");
            if (inputDialog.showAndGet()) {
                String projectName = inputDialog.getText();
                if (projectList.contains(projectName)) {
                    Messages.showMessageDialog("Project already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                updateProjects(projectList, projectName, false);
            }
        }).setRemoveAction(button -> {
            // Messages.showOkCancelDialog returns 0 for the OK button, here labelled Delete; any
            // other result keeps the project.
            int confirm = Messages.showOkCancelDialog("Danger operation: Delete it?", "Delete", "Delete",
                    "Cancel", Messages.getInformationIcon());
            if (confirm == 0) {
                String selectedValue = projectJList.getSelectedValue();
                // Clearing enableProject keeps it from naming a project that is about to be
                // removed.
                if (selectedValue.equals(this.enableProject)) {
                    this.enableProject = null;
                }
                updateProjects(projectList, selectedValue, true);
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);
        projectPanel = decorator.createPanel();
    }

    private void createEnvPanel() {
        envJList = new JBList<>(new CollectionListModel<>(envList));
        envJList.setEmptyText("Please add env");
        ToolbarDecorator decorator = ToolbarDecorator.createDecorator(envJList);
        decorator.setMoveUpAction(null).setMoveDownAction(null);
        decorator.setAddAction(button -> {
            TextInputDialog inputDialog = new TextInputDialog("Add env", "Please add env");
            if (inputDialog.showAndGet()) {
                String envName = inputDialog.getText();
                if (envList.contains(envName)) {
                    Messages.showMessageDialog("Env already exist", "Error", Messages.getInformationIcon());
                    return;
                }
                // An env is refused while no project exists; otherwise the table gains a column
                // headed with the env name before updateEnvs appends the env and a matching empty
                // HostGroup to each row.
                if (projectList == null || projectList.isEmpty()) {
                    Messages.showMessageDialog("Please add project first", "Error",
                            Messages.getInformationIcon());
                    return;
                }
                TableColumn column = new TableColumn();
                column.setHeaderValue(envName);
                domainTable.addColumn(column);
                updateEnvs(envList, envName, false);
            }
        }).setRemoveAction(button -> {
            int confirm = Messages.showOkCancelDialog("Danger operation: Delete it?", "Delete", "Delete",
                    "Cancel", Messages.getInformationIcon());
            if (confirm == 0) {
                String selectedValue = envJList.getSelectedValue();
                // The column index is the env's position plus one because column 0 holds project
                // names, and it is read before updateEnvs removes the env from envList. For
                // envList [dev, test], removing test drops column 2.
                domainTable.removeColumn(this.domainTable.getColumnModel().getColumn(this.envList.indexOf(selectedValue) + 1));
                if (selectedValue.equals(this.enableEnv)) {
                    this.enableEnv = null;
                }
                updateEnvs(envList, selectedValue, true);
            }
        }).setToolbarPosition(ActionToolbarPosition.TOP);
        envPanel = decorator.createPanel();
    }

    /**
     * Builds two columns headed Key and Value whose valueOf returns the row object unchanged.
     */
    public ColumnInfo<Object, Object>[] createKeyValueColumns() {
        List<String> columns = Lists.newArrayList("Key", "Value");
        ColumnInfo[] columnInfos = new ColumnInfo[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            ColumnInfo columnInfo = new ColumnInfo(column) {
                @Nullable
                @Override
                public Object valueOf(Object o) {
                    return o;
                }
            };
            columnInfos[i] = columnInfo;
        }
        return columnInfos;
    }

    /**
     * Keeps each NameGroup's host list in step with envList: deleting removes every HostGroup
     * whose env equals the name, adding appends an empty-URL HostGroup for it, so a new env lands
     * in the last position, matching the newly added last column. The result is saved and applied,
     * then the env list gets a fresh model so it shows the change.
     */
    private void updateEnvs(List<String> envList, String envName, boolean delete) {
        if (delete) {
            envList.remove(envName);
            dataList.forEach(nameGroup -> nameGroup.getHostGroup().removeIf(hostGroup ->
                    envName.equals(hostGroup.getEnv())));
        } else {
            envList.add(envName);
            dataList.forEach(nameGroup -> {
                if (nameGroup.getHostGroup() == null) {
                    ArrayList<HostGroup> hostGroups = new ArrayList<>();
                    envList.forEach(e -> {
                        hostGroups.add(new HostGroup(e, ""));
                    });
                    nameGroup.setHostGroup(hostGroups);
                }
                nameGroup.getHostGroup().add(new HostGroup(envName, ""));
            });
        }
        ProjectConfigs.saveShareConfig(project, shareConfig);
        ApiRefreshService.getInstance(this.project).applyShareConfig(this.shareConfig);
        envJList.setModel(new CollectionListModel<>(envList));
    }

    /**
     * Adding appends a NameGroup with one empty-URL HostGroup per current env, in envList order;
     * for envList [dev, prod] the new row holds (dev, "") and (prod, ""). Deleting drops every
     * NameGroup with that name. The table model is rebuilt over dataList with fresh columns so the
     * row count follows the change.
     */
    private void updateProjects(List<String> projectList, String projectName, boolean delete) {
        if (delete) {
            projectList.remove(projectName);
            dataList.removeIf(nameGroup -> projectName.equals(nameGroup.getName()));
        } else {
            projectList.add(projectName);
            ArrayList<HostGroup> hostGroups = new ArrayList<>();
            this.envList.forEach(e -> {
                hostGroups.add(new HostGroup(e, ""));
            });
            dataList.add(new NameGroup(projectName, hostGroups));
        }
        this.domainTable.setModel(new ListTableModel<>(createDomainColumns(), dataList));
        projectJList.setModel(new CollectionListModel<>(projectList));
        ProjectConfigs.saveShareConfig(project, shareConfig);
        ApiRefreshService.getInstance(this.project).applyShareConfig(shareConfig);
    }


    /**
     * Returns envList.size() + 1 columns: Project/Env first, then one per env in list order. Each
     * valueOf gives a NamedNode's name and otherwise the row object, though the table's getValueAt
     * override computes the shown values itself.
     */
    public ColumnInfo<Object, Object>[] createDomainColumns() {
        ColumnInfo[] columnInfos = new ColumnInfo[this.envList.size() + 1];
        columnInfos[0] = new ColumnInfo("Project/Env") {
            @Override
            public Object valueOf(Object o) {
                if (o instanceof NamedNode) {
                    return ((NamedNode) o).getName();
                }
                return o;
            }
        };
        for (int i = 0; i < envList.size(); i++) {
            String column = envList.get(i);
            ColumnInfo columnInfo = new ColumnInfo(column) {
                @Override
                public Object valueOf(Object o) {
                    if (o instanceof NamedNode) {
                        return ((NamedNode) o).getName();
                    }
                    return o;
                }
            };
            columnInfos[i + 1] = columnInfo;
        }
        return columnInfos;
    }

    public JBTable createDomainTable() {
        ColumnInfo[] columnInfos = createDomainColumns();
        ListTableModel<NameGroup> model = new ListTableModel<>(columnInfos, dataList);
        domainTable = new JBTable(model) {
            // Column 0 reports TreeTableModel.class and the rest String.class; JTable picks each
            // column's default renderer and editor from this class.
            public Class<?> getColumnClass(int column) {
                if (column == 0) {
                    return TreeTableModel.class;
                }
                return String.class;
            }

            // Ignores the model value except for a root tree node, which shows as empty, and reads
            // the cell straight from dataList: column 0 is the group name, column c is the URL of
            // host entry c - 1 when the list has at least c entries. With three entries, column 2
            // gives entry 1's URL; with two entries, column 3 gives an empty string.
            public Object getValueAt(int row, int column) {
                Object value = super.getValueAt(row, column);
                if (value instanceof DefaultMutableTreeNode) {
                    if (((DefaultMutableTreeNode) value).isRoot()) {
                        return null;
                    }
                }
                NameGroup nameGroup = dataList.get(row);
                String name = nameGroup.getName();
                if (column == 0) {
                    return name;
                }
                List<HostGroup> hostGroups = nameGroup.getHostGroup();
                if (!hostGroups.isEmpty() && hostGroups.size() >= column) {
                    HostGroup hostGroup = hostGroups.get(column - 1);
                    if (hostGroup == null) {
                        return "";
                    }
                    return hostGroup.getUrl();
                }
                return "";
            }

            // Writes the text into HostGroup c - 1, or appends a new HostGroup for envList entry c
            // - 1 when the list is too short; with two entries, editing column 3 appends one for
            // the third env. Each edit saves and applies the share config at once, before the
            // model is updated.
            public void setValueAt(Object aValue, int row, int column) {
                String domain = aValue.toString();
                NameGroup nameGroup = dataList.get(row);
                List<HostGroup> hostGroups = nameGroup.getHostGroup();
                if (hostGroups.size() <= column - 1) {
                    hostGroups.add(new HostGroup(envList.get(column - 1), domain));
                } else {
                    HostGroup hostGroup = hostGroups.get(column - 1);
                    hostGroup.setUrl(domain);
                }
                ProjectConfigs.saveShareConfig(project, shareConfig);
                ApiRefreshService.getInstance(project).applyShareConfig(shareConfig);
                super.setValueAt(aValue, row, column);
            }

            public boolean isCellEditable(int row, int column) {
                return true;
            }
        };
        domainTable.setVisible(true);
        domainTable.setDragEnabled(false);
        // Column order stays fixed because getValueAt and setValueAt map a column index straight
        // to a host-list position.
        domainTable.getTableHeader().setReorderingAllowed(false);
        return domainTable;
    }


    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return mainPanel;
    }


    /**
     * Lays out a 5-row, 2-column grid: the document link across row 0, the project and env labels
     * in row 1, the project list and env list side by side in row 2, a label across row 3, and the
     * domain table across row 4. The lists and table grow and shrink while labels keep a fixed
     * size; label and tooltip texts come from the fr resource bundle.
     */
    private void buildUi() {
        loadData();
        mainPanel = new JPanel();
        mainPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        domainPanel.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        mainPanel.add(domainPanel, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JComponent component1 = envPanel;
        component1.setToolTipText(ResourceBundle.getBundle("io/github/zenvavan/fastrequest/18n/fr").getString("EnvTtt"));
        mainPanel.add(component1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        component1.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JComponent component2 = projectPanel;
        component2.setToolTipText(ResourceBundle.getBundle("io/github/zenvavan/fastrequest/18n/fr").getString("ProjectNameTtt"));
        mainPanel.add(component2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        component2.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label1 = new JLabel();
        this.setLabelText(label1, ResourceBundle.getBundle("io/github/zenvavan/fastrequest/18n/fr").getString("ProjectName"));
        mainPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        this.setLabelText(label2, ResourceBundle.getBundle("io/github/zenvavan/fastrequest/18n/fr").getString("Env"));
        mainPanel.add(label2, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        this.setLabelText(label3, ResourceBundle.getBundle("io/github/zenvavan/fastrequest/18n/fr").getString("EnvProject"));
        mainPanel.add(label3, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final AbstractButton component3 = documentLink;
        component3.setText("Document");
        mainPanel.add(component3, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    public JComponent getRootPanel() {
        return mainPanel;
    }

    // Strips '&' mnemonic markers from the text and applies the first marked character as the label's mnemonic.
    private void setLabelText(JLabel label, String text) {
        // For Pro&ject the '&' is skipped, j is recorded as the mnemonic at index 3 and the label
        // reads Project; a doubled && yields one literal '&', and a trailing '&' is dropped.
        StringBuffer result = new StringBuffer();
        int haveMnemonic = 0;
        char mnemonic = 0;
        int mnemonicIndex = -1;

        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '&') {
                ++i;
                if (i == text.length()) {
                    break;
                }

                if (haveMnemonic == 0 && text.charAt(i) != '&') {
                    haveMnemonic = 1;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }

            result.append(text.charAt(i));
        }

        label.setText(result.toString());
        if (haveMnemonic != 0) {
            label.setDisplayedMnemonic(mnemonic);
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }

    }

    /**
     * A tree node pairing a display name with a value; the column valueOf methods unwrap it to its
     * name.
     */
    private static class NamedNode extends DefaultMutableTreeNode {

        NamedNode(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        String name;
        Object value;

        public Object getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
