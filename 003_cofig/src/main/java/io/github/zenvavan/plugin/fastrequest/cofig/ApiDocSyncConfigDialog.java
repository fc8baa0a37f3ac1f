/*
 * Builds a form dialog that configures how API docs sync to a Git repository: hosting type,
 * domain, owner, repo, branch, token, naming policy and two switches. createSyncPanel loads a
 * JSON-copied GitSyncModel from the project's shared config and fills each control from it. It
 * then attaches listeners that write every edit straight back into that copy. Type changes and
 * domain, owner or repo edits also rebuild the read-only repository URL as domain/owner/repo.git.
 * doOKAction is the only place the copy is written back, so Cancel discards all edits.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.panel.ComponentPanelBuilder;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UI;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.GitSyncModel;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.Nullable;

public class ApiDocSyncConfigDialog extends DialogWrapper {

    /**
     * These two values are stored in GitSyncModel.namingPolicy. A stored policy matching neither
     * leaves both naming radio buttons unselected.
     */
    public static final String BY_DOC = "byDoc";
    public static final String BY_METHOD_NAME = "byMethodName";

    /**
     * Working copy that every listener mutates and doOKAction persists. It is set when init builds
     * the center panel, so it is null before init runs.
     */
    private GitSyncModel syncModel;

    private final Project project;

    /**
     * DialogWrapper.init calls createCenterPanel, so syncModel is loaded and all controls exist
     * before the size and title are set.
     */
    public ApiDocSyncConfigDialog(Project project) {
        super(project, false);
        this.project = project;
        init();
        this.setSize(1000, 500);
        this.setTitle(LocalizationUtil.chooseByLanguage("Api文档同步配置", "Api doc sync config"));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return createSyncPanel();
    }

    /**
     * super closes the dialog first. The share config is then reloaded and only its sync model is
     * replaced before saving, so the other shared settings are kept.
     */
    @Override
    protected void doOKAction() {
        super.doOKAction();
        FastRequestCurrentProjectShareConfiguration configuration = ProjectConfigs.loadShareConfig(project);
        configuration.setSyncModel(syncModel);
        ProjectConfigs.saveShareConfig(project, configuration);
    }

    private JPanel createSyncPanel() {
        // The JSON round trip produces a new GitSyncModel instance. Edits made in the dialog
        // therefore do not touch the loaded config object until OK.
        syncModel = JSONObject.parseObject(JSONObject.toJSONString(ProjectConfigs.loadShareConfig(project).getSyncModel()), GitSyncModel.class);
        ButtonGroup typeGroup = new ButtonGroup();
        JRadioButton typeGithubButton = new JRadioButton("Github");
        JRadioButton typeGiteeButton = new JRadioButton("Gitee");
        JRadioButton typeGitlabButton = new JRadioButton("Gitlab(v4)");
        // One type button starts selected only when the stored type is exactly "github", "gitee"
        // or "gitlab". Any other value leaves all three unselected.
        typeGithubButton.setSelected("github".equals(syncModel.getType()));
        typeGiteeButton.setSelected("gitee".equals(syncModel.getType()));
        typeGitlabButton.setSelected("gitlab".equals(syncModel.getType()));
        typeGroup.add(typeGithubButton);
        typeGroup.add(typeGiteeButton);
        typeGroup.add(typeGitlabButton);
        //type按钮网格布局
        JPanel typePanel = new JPanel();
        // Because rows is nonzero, GridLayout ignores the column count. The three type buttons and
        // the doc link added below split one row equally, giving four cells.
        typePanel.setLayout(new GridLayout(1, 5));
        typePanel.add(UI.PanelFactory.panel(typeGithubButton).withCommentIcon(PluginIcons.ICON_GITHUB).moveCommentRight().createPanel());
        typePanel.add(UI.PanelFactory.panel(typeGiteeButton).withCommentIcon(PluginIcons.ICON_GITEE).moveCommentRight().createPanel());
        typePanel.add(UI.PanelFactory.panel(typeGitlabButton).withCommentIcon(PluginIcons.ICON_GITLAB).moveCommentRight().createPanel());
        ButtonGroup namingPolicyGroup = new ButtonGroup();
        JRadioButton namingPolicyByDoc = new JRadioButton("Javadoc");
        JRadioButton namingPolicyByMethodName = new JRadioButton(LocalizationUtil.chooseByLanguage("方法名", "Method name"));
        namingPolicyByDoc.setSelected(BY_DOC.equals(syncModel.getNamingPolicy()));
        namingPolicyByMethodName.setSelected(BY_METHOD_NAME.equals(syncModel.getNamingPolicy()));
        namingPolicyGroup.add(namingPolicyByDoc);
        namingPolicyGroup.add(namingPolicyByMethodName);
        JPanel namingPolicyPanel = new JPanel();
        namingPolicyPanel.setLayout(new GridLayout(1, 5));
        namingPolicyPanel.add(namingPolicyByDoc);
        namingPolicyPanel.add(namingPolicyByMethodName);
        // Opens the API doc sync guide under the host returned by LocalizationUtil.getApiHost.
        ActionLink docLink = new ActionLink(LocalizationUtil.chooseByLanguage("文档", "How to"), e -> BrowserUtil.browse(LocalizationUtil.getApiHost() + "/guide/features/apiDocSync.html"));
        docLink.setExternalLinkIcon();
        // The link is added after the radio buttons, so it takes the last cell of the type row.
        typePanel.add(docLink);
        JButton browserButton = new JButton("Browser");
        //repo url textfield
        JTextField repoUrlTextField = new JTextField(syncModel.getRepoUrl());
        // Disabled because the URL is derived. Only the listeners write it, from the domain, owner
        // and repo fields.
        repoUrlTextField.setEnabled(false);
        //domain
        JTextField domainTextField = new JTextField(syncModel.getDomain());
        //owner
        JTextField ownerTextField = new JTextField(syncModel.getOwner());
        //repo
        JTextField repoTextField = new JTextField(syncModel.getRepo());
        //branch
        JTextField branchTextField = new JTextField(syncModel.getBranch());
        // The browser opens only if UrlUtil.isValidUrl accepts the text. Both a rejected URL and a
        // browse failure show the same error notification in the FastRequest group.
        browserButton.addActionListener(v -> {
            if (UrlUtil.isValidUrl(repoUrlTextField.getText())) {
                try {
                    BrowserUtil.browse(repoUrlTextField.getText());
                } catch (Exception e) {
                    NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification("Invalid url", MessageType.ERROR).notify(project);
                }
            } else {
                NotificationGroupManager.getInstance().getNotificationGroup("FastRequest").createNotification("Invalid url", MessageType.ERROR).notify(project);
            }
        });
        // domain
        domainTextField.setEnabled(!"github".equals(syncModel.getType()) && !"gitee".equals(syncModel.getType()));
        // The domain field is editable only when the stored type is neither github nor gitee. That
        // includes gitlab and an unset type.
        domainTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onTextChanged();
            }

            // The domain is stored at once, but the URL rebuild is queued with invokeLater.
            // setText fires a remove and then an insert, and queuing lets both rebuilds read the
            // field's final text. Example: domain "git.host", owner "team", repo "docs" gives
            // "git.host/team/docs.git".
            private void onTextChanged() {
                syncModel.setDomain(domainTextField.getText());
                ApplicationManager.getApplication().invokeLater(() -> {
                    String url = domainTextField.getText() + "/" + ownerTextField.getText() + "/" + repoTextField.getText() + ".git";
                    repoUrlTextField.setText(url);
                    syncModel.setRepoUrl(url);
                });
            }
        });
        // type
        ChangeListener gitLabelSelectChangeListener = e -> {
            if (typeGithubButton.isSelected()) {
                syncModel.setType("github");
                syncModel.setDomain("https://github.com");
                // Setting the text also fires the domain document listener. That listener stores
                // the domain again and queues its own URL rebuild.
                domainTextField.setText("https://github.com");
                domainTextField.setEnabled(false);
            } else if (typeGiteeButton.isSelected()) {
                syncModel.setType("gitee");
                syncModel.setDomain("https://gitee.com");
                domainTextField.setText("https://gitee.com");
                domainTextField.setEnabled(false);
            } else {
                syncModel.setType("gitlab");
                syncModel.setDomain("https://github.com".equals(syncModel.getDomain()) || "https://gitee.com".equals(syncModel.getDomain()) ? "" : syncModel.getDomain());
                domainTextField.setText("https://github.com".equals(syncModel.getDomain()) || "https://gitee.com".equals(syncModel.getDomain()) ? "" : syncModel.getDomain());
                domainTextField.setEnabled(true);
            }
            // Rebuilds the URL after the domain text change, so the stored repoUrl follows the
            // newly chosen host.
            ApplicationManager.getApplication().invokeLater(() -> {
                String url = domainTextField.getText() + "/" + ownerTextField.getText() + "/" + repoTextField.getText() + ".git";
                repoUrlTextField.setText(url);
                syncModel.setRepoUrl(url);
            });
        };
        typeGithubButton.addChangeListener(gitLabelSelectChangeListener);
        typeGiteeButton.addChangeListener(gitLabelSelectChangeListener);
        typeGitlabButton.addChangeListener(gitLabelSelectChangeListener);
        // This listener also fires on non-selection state changes. Any event while Javadoc is not
        // selected writes byMethodName.
        ChangeListener namingPolicySelectChangeListener = e -> {
            if (namingPolicyByDoc.isSelected()) {
                syncModel.setNamingPolicy(BY_DOC);
            } else {
                syncModel.setNamingPolicy(BY_METHOD_NAME);
            }
        };
        namingPolicyByDoc.addChangeListener(namingPolicySelectChangeListener);
        namingPolicyByMethodName.addChangeListener(namingPolicySelectChangeListener);

        // owner text listener
        ownerTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onTextChanged();
            }

            // Stores the owner, then queues the same domain/owner/repo.git rebuild used by the
            // domain listener.
            private void onTextChanged() {
                syncModel.setOwner(ownerTextField.getText());
                ApplicationManager.getApplication().invokeLater(() -> {
                    String url = domainTextField.getText() + "/" + ownerTextField.getText() + "/" + repoTextField.getText() + ".git";
                    repoUrlTextField.setText(url);
                    syncModel.setRepoUrl(url);
                });
            }
        });
        // repo text listener
        repoTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onTextChanged();
            }

            // Stores the repo name and queues the same URL rebuild as the owner and domain
            // listeners.
            private void onTextChanged() {
                syncModel.setRepo(repoTextField.getText());
                ApplicationManager.getApplication().invokeLater(() -> {
                    String url = domainTextField.getText() + "/" + ownerTextField.getText() + "/" + repoTextField.getText() + ".git";
                    repoUrlTextField.setText(url);
                    syncModel.setRepoUrl(url);
                });
            }
        });
        //branch text listener
        branchTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onTextChanged();
            }

            // The branch is not part of the URL, so it is only stored in the model.
            private void onTextChanged() {
                syncModel.setBranch(branchTextField.getText());
            }
        });
        //token
        JPasswordField tokenTextField = new JPasswordField(syncModel.getGitToken());
        tokenTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                onTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                onTextChanged();
            }

            private void onTextChanged() {
                // getPassword returns a char array, which is turned into a String. The token is
                // held as text in the model and is saved with the share config on OK.
                syncModel.setGitToken(String.valueOf(tokenTextField.getPassword()));
            }
        });
        JCheckBox checkBox = new JCheckBox(LocalizationUtil.getMessage("ApiDocumentSyncDesc"), syncModel.getEnabled());
        // Item listeners copy each checkbox state straight into the model; the initial state comes
        // from the model's stored flags.
        checkBox.addItemListener(e -> syncModel.setEnabled(checkBox.isSelected()));
        JCheckBox syncAfterRunCheckBox = new JCheckBox(LocalizationUtil.getMessage("AutoSyncComment"), syncModel.getSyncAfterRun());
        syncAfterRunCheckBox.addItemListener(e -> syncModel.setSyncAfterRun(syncAfterRunCheckBox.isSelected()));
        //设置最大宽度
        browserButton.setMaximumSize(new Dimension(80, -1));
        // The panel below uses the center and right regions. Fixing the button width at 80 leaves
        // the rest of the row to the URL field.
        browserButton.setPreferredSize(new Dimension(80, -1));

        ComponentPanelBuilder b = UI.PanelFactory.panel(JBUI.Panels.simplePanel().addToCenter(repoUrlTextField).addToRight(browserButton));

        // Grid rows, top to bottom: URL with Browser button, type buttons with doc link, domain,
        // owner, repo, branch, token, naming policy, enabled switch, auto sync switch.
        return UI.PanelFactory.grid().add(b.withLabel("Url").withComment(LocalizationUtil.getMessage("ApiSyncConfigUrlComment"), false))
                .add(UI.PanelFactory.panel(typePanel))
                .add(UI.PanelFactory.panel(domainTextField).withLabel(LocalizationUtil.chooseByLanguage("域名", "Domain")).withComment(LocalizationUtil.chooseByLanguage("域名(Github.com、Gitee.com、Gitlab.com或者自有域名)", "Domain link(Github.com、Gitee.com、Gitlab.com or self-hosted)")))
                .add(UI.PanelFactory.panel(ownerTextField).withLabel(LocalizationUtil.chooseByLanguage("用户名", "Owner")).withComment(LocalizationUtil.chooseByLanguage("用户名,例如example-user", "Owner name,for example example-user")))
                .add(UI.PanelFactory.panel(repoTextField).withLabel(LocalizationUtil.chooseByLanguage("仓库名", "Repo")).withComment(LocalizationUtil.chooseByLanguage("<html>仓库名,例如fast-request-syncdoc,仓库默认可见度为<b color=\"green\">私有</b>,不必提前创建,一个项目应该配置一个对应的仓库</html>", "<html>Repo name, for example fast-request-syncdoc,default visibility is <b color=\"green\">private</b>,no need to create in advance, each project should configure with one corresponding repository" + "</html>"), false))
                .add(UI.PanelFactory.panel(branchTextField).withLabel(LocalizationUtil.chooseByLanguage("分支名", "Branch")).withComment(LocalizationUtil.chooseByLanguage("<html>分支名,例如master,但是有些仓库默认master不允许<b color=\"green\">push</b>到保护分支导致失败,此时建议换一个分支名</html>", "<html>Branch: branch name, for example \"master\". However, some repositories do not allow <b color=\"green\">push</b> to the protected \"master\" branch, which can lead to failure. <br/>In this case, it is recommended to use a different branch name.</html>"), false))
                .add(UI.PanelFactory.panel(tokenTextField).withLabel("Token").withComment(LocalizationUtil.getMessage("ApiSyncConfigTokenComment")))
                .add(UI.PanelFactory.panel(namingPolicyPanel).withLabel(LocalizationUtil.getMessage("NamingPolicy")).withComment(LocalizationUtil.getMessage("NamingPolicyComment")))
                .add(UI.PanelFactory.panel(checkBox).withLabel(LocalizationUtil.chooseByLanguage("开启", "Enabled")))
                .add(UI.PanelFactory.panel(syncAfterRunCheckBox).withLabel(LocalizationUtil.chooseByLanguage("自动同步", "Auto sync"))).createPanel();
    }
}
