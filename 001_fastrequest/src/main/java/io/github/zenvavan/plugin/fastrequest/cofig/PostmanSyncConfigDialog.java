/*
 * Dialog for the Postman sync settings: an API token, a workspace id, a collection id and a
 * sync-after-save flag. The fields are built and filled in createCenterPanel, which init() runs
 * from the constructor, and saveConfig later copies them back. The token lives in the
 * application-wide FastRequestComponent state, while the other three values live in the project's
 * share configuration, which is saved and then handed to ApiRefreshService.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UI.PanelFactory;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class PostmanSyncConfigDialog extends DialogWrapper {

    private final Project project;
    /**
     * Package-visible, as is shareConfig, so other classes in this package can read it directly.
     */
    JCheckBox syncAfterSaveCheckBox;
    private JPasswordField postmanTokenField;
    private JTextField workspaceIdField;

    private JTextField collectionIdField;

    /**
     * Loaded in createCenterPanel and reused by saveConfig, which updates this same instance
     * instead of loading it again.
     */
    FastRequestCurrentProjectShareConfiguration shareConfig;

    public PostmanSyncConfigDialog(Project project) {
        super(project, false);
        this.project = project;
        // init() must run before any field is used, because it triggers createCenterPanel, which
        // creates the fields and loads shareConfig.
        init();
        setSize(800, 260);
        setTitle(LocalizationUtil.getMessage("PostmanSyncConfig"));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        shareConfig = ProjectConfigs.loadShareConfig(project);
        FastRequestConfiguration configuration = FastRequestComponent.getInstance().getState();
        postmanTokenField = new JPasswordField(configuration.getPostmanToken());
        workspaceIdField = new JTextField(shareConfig.getWorkspaceId());
        collectionIdField = new JTextField(shareConfig.getPmCollectionId());
        syncAfterSaveCheckBox = new JCheckBox();
        syncAfterSaveCheckBox.setSelected(shareConfig.getSyncPmAfterSave());
        return JBUI.Panels.simplePanel()
                .addToTop(PanelFactory.grid()
                        .splitColumns()
                        .add(PanelFactory.panel(postmanTokenField)
                                .withLabel("Postman api token")
                                .withComment(LocalizationUtil.getMessage("GetPostmanApiKeyDesc"))
                        )
                        .add(PanelFactory.panel(workspaceIdField)
                                .withLabel("Postman workspace id")
                                .withComment(LocalizationUtil.getMessage("HowtoGetPostmanWorkspaceId"))
                        )
                        .add(PanelFactory.panel(collectionIdField)
                                .withLabel("Postman collection id")
                                .withComment(LocalizationUtil.getMessage("CollectionIdDesc"))
                        )
                        .add(PanelFactory.panel(syncAfterSaveCheckBox)
                                .withLabel(LocalizationUtil.getMessage("SyncAfterApiSave"))
                                .withComment(LocalizationUtil.getMessage("SaveAfterSyncDesc"))
                        ).createPanel()
                );
    }

    /**
     * Nothing in this class calls saveConfig; until a caller does, the stored settings stay
     * unchanged whatever the user typed.
     */
    public void saveConfig() {
        shareConfig.setWorkspaceId(workspaceIdField.getText());
        shareConfig.setSyncPmAfterSave(syncAfterSaveCheckBox.isSelected());
        shareConfig.setPmCollectionId(collectionIdField.getText());
        // If saving or applying throws, the token line below is not reached, so the stored token
        // keeps its old value.
        ProjectConfigs.saveShareConfig(project, shareConfig);
        ApiRefreshService.getInstance(project).applyShareConfig(shareConfig);
        // getPassword returns a char array; String.valueOf turns it into the stored token string,
        // and an empty field stores an empty token.
        FastRequestComponent.getInstance().getState().setPostmanToken(String.valueOf(postmanTokenField.getPassword()));
    }

}
