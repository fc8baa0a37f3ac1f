/*
 * Builds and runs a dialog for editing a project's API doc git sync settings: host type, domain,
 * owner, repo, branch, naming policy, two flags and an access token. The constructor loads the
 * project share configuration and then calls init(), which has DialogWrapper call
 * createCenterPanel and so buildPanel. buildPanel makes a working copy of the stored sync model
 * and wires every widget so that each edit writes into that copy and rebuilds the derived
 * repository URL. On OK, doOKAction stores the copy, without its token, in the project share
 * configuration, and stores the token separately in the application-level FastRequestComponent
 * state.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.panel.ComponentPanelBuilder;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UI;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.GitSyncModel;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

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
     * Values stored as the naming policy; the naming radios are preselected by comparing the
     * stored policy to these, so any other stored value leaves both radios unselected.
     */
    public static final String BY_DOC = "byDoc";
    public static final String BY_METHOD_NAME = "byMethodName";

    /**
     * Working copy edited by all widget listeners; it is assigned in buildPanel, so it is null
     * until init() has built the panel, and doOKAction depends on that having happened.
     */
    private GitSyncModel syncModel;

    private final Project project;

    /**
     * Project-level shared settings; it receives syncModel only when OK is pressed, so cancelling
     * leaves it unchanged.
     */
    final FastRequestCurrentProjectShareConfiguration shareConfiguration;

    /**
     * Created in buildPanel; doOKAction reads its current text and saves it as the
     * application-level token.
     */
    private JPasswordField tokenField;
    /**
     * Mirrors the password field's text after each edit through the token document listener.
     */
    private String gitSyncToken;


    public ApiDocSyncConfigDialog(Project project) {
        super(project, false);
        this.project = project;
        // Must be loaded before init(), because init() builds the panel, and buildPanel copies its
        // sync model.
        shareConfiguration = ProjectConfigs.loadShareConfig(this.project);

        init();
        int customWidth = 1000;
        int customHeight = 500;
        // Applied after init() so the fixed 1000x500 size takes effect once the content exists.
        setSize(customWidth, customHeight);
        setTitle(LocalizationUtil.chooseByLanguage("Api文档同步配置", "Api doc sync config"));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return buildPanel();
    }

    @Override
    protected void doOKAction() {
        // The base action closes the dialog; persisting afterwards still works because the fields
        // and syncModel remain in memory.
        super.doOKAction();
        // The token is cleared from the model before it is stored, so the project share config
        // never holds it; only the application state at the end of this method keeps it.
        syncModel.setGitToken(null);
        shareConfiguration.setSyncModel(syncModel);
        ProjectConfigs.saveShareConfig(project, shareConfiguration);
        //save token
        FastRequestComponent.getInstance().getState().setGitSyncToken(String.valueOf(tokenField.getPassword()));
    }

    private JPanel buildPanel() {

        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        // Round-tripping through JSON gives an independent GitSyncModel, so listener edits touch
        // only this copy until doOKAction hands it to shareConfiguration.
        syncModel = JSONObject.parseObject(JSONObject.toJSONString(shareConfiguration.getSyncModel()), GitSyncModel.class);

        ButtonGroup buttonGroup = new ButtonGroup();

        JRadioButton sourceButtonGithub = new JRadioButton("Github");
        JRadioButton sourceButtonGitee = new JRadioButton("Gitee");
        JRadioButton sourceButtonGitlab = new JRadioButton("Gitlab(v4)");

        // Only the radio whose name matches the stored type starts selected; an unrecognised type
        // leaves all three unselected.
        sourceButtonGithub.setSelected("github".equals(syncModel.getType()));
        sourceButtonGitee.setSelected("gitee".equals(syncModel.getType()));
        sourceButtonGitlab.setSelected("gitlab".equals(syncModel.getType()));

        buttonGroup.add(sourceButtonGithub);
        buttonGroup.add(sourceButtonGitee);
        buttonGroup.add(sourceButtonGitlab);

        JPanel panelSource = new JPanel();
        // One row of five cells; the three host panels and the help link added later fill four of
        // them.
        panelSource.setLayout(new GridLayout(1, 5));


        JComponent panel1 = UI.PanelFactory.panel(sourceButtonGithub).withCommentIcon(PluginIcons.ICON_GITHUB).moveCommentRight().createPanel();
        JComponent panel2 = UI.PanelFactory.panel(sourceButtonGitee).withCommentIcon(PluginIcons.ICON_GITEE).moveCommentRight().createPanel();
        JComponent panel3 = UI.PanelFactory.panel(sourceButtonGitlab).withCommentIcon(PluginIcons.ICON_GITLAB).moveCommentRight().createPanel();

        panelSource.add(panel1);
        panelSource.add(panel2);
        panelSource.add(panel3);


        /**
         * 命名策略
         */
        ButtonGroup buttonGroupnamingPolicy = new ButtonGroup();

        JRadioButton namingPolicyButtonByApiDoc = new JRadioButton("Javadoc");
        JRadioButton namingPolicyButtonByMethodName = new JRadioButton(LocalizationUtil.chooseByLanguage("方法名", "Method name"));

        namingPolicyButtonByApiDoc.setSelected(BY_DOC.equals(syncModel.getNamingPolicy()));
        namingPolicyButtonByMethodName.setSelected(BY_METHOD_NAME.equals(syncModel.getNamingPolicy()));

        buttonGroupnamingPolicy.add(namingPolicyButtonByApiDoc);
        buttonGroupnamingPolicy.add(namingPolicyButtonByMethodName);

        JPanel panelnamingPolicy = new JPanel();
        panelnamingPolicy.setLayout(new GridLayout(1, 5));
        panelnamingPolicy.add(namingPolicyButtonByApiDoc);
        panelnamingPolicy.add(namingPolicyButtonByMethodName);


        // Opens the sync guide under the host returned by LocalizationUtil.getApiHost(); it sits
        // in the same row as the host radios.
        ActionLink helpLink = new ActionLink(LocalizationUtil.chooseByLanguage("文档", "How to"), e -> BrowserUtil
                .browse(LocalizationUtil.getApiHost() + "/guide/features/apiDocSync.html"));
        helpLink.setExternalLinkIcon();
        panelSource.add(helpLink);

        JButton checkUrlButton = new JButton("Browser");
        JTextField repoUrl = new JTextField(syncModel.getRepoUrl());
        // Read-only because its text is always derived from domain, owner and repo by the
        // listeners below.
        repoUrl.setEnabled(false);
        JTextField domain = new JTextField(syncModel.getDomain());
        JTextField owner = new JTextField(syncModel.getOwner());
        JTextField repo = new JTextField(syncModel.getRepo());
        JTextField branch = new JTextField(syncModel.getBranch());


        // Opens the derived URL only if UrlValidator accepts it; a rejected URL, or an exception
        // from the browser call, both end in the same "Invalid url" notification.
        checkUrlButton.addActionListener(e -> {
            if (UrlValidator.isValidUrl(repoUrl.getText())) {
                try {
                    BrowserUtil.browse(repoUrl.getText());
                } catch (Exception exception) {
                    NotificationHelper.info("Invalid url").notify(project);
                }
            } else {
                NotificationHelper.info("Invalid url").notify(project);

            }
        });

        // Editable only when the stored type is neither github nor gitee, since those two hosts
        // have fixed domains set by the host listener.
        domain.setEnabled(!"github".equals(syncModel.getType()) && !"gitee".equals(syncModel.getType()));
        domain.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                syncDomain();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                syncDomain();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                syncDomain();
            }

            private void syncDomain() {
                syncModel.setDomain(domain.getText());
                ApplicationManager.getApplication().invokeLater(() -> {
                    String url = domain.getText() + "/" + owner.getText() + "/" + repo.getText() + ".git";
                    repoUrl.setText(url);
                    syncModel.setRepoUrl(url);
                });

            }
        });

        // A ChangeListener fires on any button-model change (press, arm, rollover), not only on
        // selection, so this re-derives everything from the current selection each time. The else
        // branch covers gitlab and also the state where no radio is selected.
        ChangeListener changeListenerHost = e -> {
            if (sourceButtonGithub.isSelected()) {
                syncModel.setType("github");
                syncModel.setDomain("https://github.com");
                domain.setText("https://github.com");
                domain.setEnabled(false);

            } else if (sourceButtonGitee.isSelected()) {
                syncModel.setType("gitee");
                syncModel.setDomain("https://gitee.com");
                domain.setText("https://gitee.com");
                domain.setEnabled(false);
            } else {
                syncModel.setType("gitlab");
                syncModel.setDomain(!"https://github.com".equals(syncModel.getDomain()) && !"https://gitee.com".equals(syncModel.getDomain()) ? syncModel.getDomain() : "");
                // Setting the text also fires the domain document listener, which writes the same
                // value back into the model and queues its own URL rebuild.
                domain.setText(!"https://github.com".equals(syncModel.getDomain()) && !"https://gitee.com".equals(syncModel.getDomain()) ? syncModel.getDomain() : "");
                domain.setEnabled(true);
            }
            // Deferred like the document listeners, so the URL is built from the domain text set
            // just above.
            ApplicationManager.getApplication().invokeLater(() -> {
                String url = domain.getText() + "/" + owner.getText() + "/" + repo.getText() + ".git";
                repoUrl.setText(url);
                syncModel.setRepoUrl(url);
            });
        };

        sourceButtonGithub.addChangeListener(changeListenerHost);
        sourceButtonGitee.addChangeListener(changeListenerHost);
        sourceButtonGitlab.addChangeListener(changeListenerHost);

        // The else branch also runs when neither radio is selected, which stores BY_METHOD_NAME.
        ChangeListener changeListenerNamePolicy = e -> {

            if (namingPolicyButtonByApiDoc.isSelected()) {
                syncModel.setNamingPolicy(BY_DOC);
            } else {
                syncModel.setNamingPolicy(BY_METHOD_NAME);
            }

        };

        namingPolicyButtonByApiDoc.addChangeListener(changeListenerNamePolicy);
        namingPolicyButtonByMethodName.addChangeListener(changeListenerNamePolicy);


        // Same pattern as the domain listener: the model's owner is written immediately, and the
        // URL rebuild is queued to run after the edit.
        owner.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                syncOwner();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                syncOwner();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                syncOwner();
            }

            private void syncOwner() {
                syncModel.setOwner(owner.getText());
                ApplicationManager.getApplication().invokeLater(() -> {
                    String url = domain.getText() + "/" + owner.getText() + "/" + repo.getText() + ".git";
                    repoUrl.setText(url);
                    syncModel.setRepoUrl(url);
                });
            }
        });

        // Same pattern for the repository name, which forms the last URL segment before ".git".
        repo.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                syncRepo();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                syncRepo();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                syncRepo();
            }

            private void syncRepo() {
                syncModel.setRepo(repo.getText());
                ApplicationManager.getApplication().invokeLater(() -> {
                    String url = domain.getText() + "/" + owner.getText() + "/" + repo.getText() + ".git";
                    repoUrl.setText(url);
                    syncModel.setRepoUrl(url);
                });

            }
        });

        // The branch does not appear in the derived URL, so this listener only updates the model.
        branch.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                syncBranch();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                syncBranch();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                syncBranch();
            }

            private void syncBranch() {
                syncModel.setBranch(branch.getText());
            }
        });

        // The token is prefilled from application-level state, not from the project sync model,
        // which holds none after a save.
        tokenField = new JPasswordField(state.getGitSyncToken());


        tokenField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                syncToken();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                syncToken();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                syncToken();
            }

            private void syncToken() {
                gitSyncToken = String.valueOf(tokenField.getPassword());
            }
        });

        // Both checkboxes start from the model's flags and write their selection back on every
        // item event.
        JCheckBox checkBoxEnabled = new JCheckBox(LocalizationUtil.getMessage("ApiDocumentSyncDesc"), syncModel.getEnabled());
        checkBoxEnabled.addItemListener(e -> syncModel.setEnabled(checkBoxEnabled.isSelected()));
        JCheckBox checkBoxAutoSync = new JCheckBox(LocalizationUtil.getMessage("AutoSyncComment"), syncModel.getSyncAfterRun());
        checkBoxAutoSync.addItemListener(e -> syncModel.setSyncAfterRun(checkBoxAutoSync.isSelected()));
        // The button is fixed at 80 pixels wide; the -1 height leaves the height to the layout.
        checkUrlButton.setMaximumSize(new Dimension(80, -1));
        checkUrlButton.setPreferredSize(new Dimension(80, -1));

        // The read-only URL field and the Browser button share one row, with the field taking the
        // remaining width.
        ComponentPanelBuilder panelRepoUrl = UI.PanelFactory.panel(
                JBUI.Panels.simplePanel()
                        .addToCenter(repoUrl)
                        .addToRight(checkUrlButton)
        );

        // Rows are stacked in the order added: URL, host choice, domain, owner, repo, branch,
        // token, naming policy, enabled, auto sync.
        return UI.PanelFactory.grid()
                .add(panelRepoUrl.withLabel("Url")
                        .withComment(LocalizationUtil.getMessage("ApiSyncConfigUrlComment"), false)
                )
                .add(UI.PanelFactory.panel(panelSource))
                .add(UI.PanelFactory.panel(domain).withLabel(LocalizationUtil.chooseByLanguage("域名", "Domain"))
                        .withComment(LocalizationUtil.chooseByLanguage("域名(Github.com、Gitee.com、Gitlab.com或者自有域名)", "Domain link(Github.com、Gitee.com、Gitlab.com or self-hosted)")))
                .add(UI.PanelFactory.panel(owner)
                        .withLabel(LocalizationUtil.chooseByLanguage("用户名", "Owner"))
                        .withComment(LocalizationUtil.chooseByLanguage("用户名,例如example-user", "Owner name,for example example-user")))
                .add(UI.PanelFactory.panel(repo).withLabel(LocalizationUtil.chooseByLanguage("仓库名", "Repo"))
                        .withComment(LocalizationUtil.chooseByLanguage("<html>仓库名,例如fast-request-syncdoc,仓库默认可见度为<b color=\"green\">私有</b>,不必提前创建,一个项目应该配置一个对应的仓库</html>", "<html>Repo name, for example fast-request-syncdoc,default visibility is <b color=\"green\">private</b>,no need to create in advance, each project should configure with one corresponding repository</html>"), false))
                .add(UI.PanelFactory.panel(branch).withLabel(LocalizationUtil.chooseByLanguage("分支名", "Branch"))
                        .withComment(LocalizationUtil.chooseByLanguage("<html>分支名,例如master,但是有些仓库默认master不允许<b color=\"green\">push</b>到保护分支导致失败,此时建议换一个分支名</html>", "<html>Branch: branch name, for example \"master\". However, some repositories do not allow <b color=\"green\">push</b> to the protected \"master\" branch, which can lead to failure. <br/>In this case, it is recommended to use a different branch name.</html>"), false))
                .add(UI.PanelFactory.panel(tokenField).withLabel("Token")
                        .withComment(LocalizationUtil.getMessage("ApiSyncConfigTokenComment"))
                )
                .add(UI.PanelFactory.panel(panelnamingPolicy).withLabel(LocalizationUtil.getMessage("NamingPolicy"))
                        .withComment(LocalizationUtil.getMessage("NamingPolicyComment"))
                )
                .add(UI.PanelFactory.panel(checkBoxEnabled).withLabel(LocalizationUtil.chooseByLanguage("开启", "Enabled")))
                .add(UI.PanelFactory.panel(checkBoxAutoSync).withLabel(LocalizationUtil.chooseByLanguage("自动同步", "Auto sync")))
                .createPanel();
    }

}
