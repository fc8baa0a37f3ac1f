/*
 * Shows the end-user license agreement in a read-only scrolling text area, with a link to the
 * online copy and a checkbox bound to the global config's agreement flag. init() builds the panel
 * through createCenterPanel, and only then does the constructor fill the text area, which is why
 * eulaText is set after init(). The text file is chosen by language, Chinese or English.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.Nullable;

public class EulaDialog extends DialogWrapper {


    private Project project;

    private JTextArea eulaText;

    private JCheckBox agreeCheckBox;

    public EulaDialog(Project project) {
        super(project, false);
        this.project = project;
        init();
        setSize(800, 700);
        setTitle(LocalizationUtil.chooseByLanguage("Restful Fast Request的最终用户许可协议 (EULA)", "End-User License Agreement (EULA) of Restful Fast Request"));
        eulaText.setText(loadEulaText());
    }

    /**
     * Reads the resource as UTF-8 and joins its lines with \n. If the resource is missing,
     * getResourceAsStream returns null and building the reader throws.
     */
    private String loadEulaText() {
        String file = LocalizationUtil.chooseByLanguage("eula_cn.txt", "eula.txt");
        InputStream in = EulaDialog.class.getClassLoader().getResourceAsStream(file);
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                .lines().collect(Collectors.joining("\n"));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
        assert state != null;
        eulaText = new JTextArea();
        eulaText.setEditable(false);

        JScrollPane jScrollPane = ScrollPaneFactory.createScrollPane(eulaText);
        // A fixed 650-pixel height keeps the text area filling most of the 700-pixel dialog.
        jScrollPane.setMinimumSize(new Dimension(0, 650));
        jScrollPane.setPreferredSize(new Dimension(0, 650));
        agreeCheckBox = new JCheckBox(LocalizationUtil.chooseByLanguage("我已阅读并同意", "I have read and agree"), state.getEual());
        // Each change writes the checkbox state to the config at once, so the choice holds even if
        // the dialog is then cancelled.
        agreeCheckBox.addChangeListener(e -> {
            state.setEual(agreeCheckBox.isSelected());
        });
        String title = LocalizationUtil.chooseByLanguage("Restful Fast Request的最终用户许可协议 (EULA)", "End-User License Agreement (EULA) of Restful Fast Request");
        ActionLink actionLink = new ActionLink(title, event -> BrowserUtil.browse(LocalizationUtil.getApiHost() + "/guide/eula.html"));

        return UI.PanelFactory.grid()
                .add(UI.PanelFactory.panel(actionLink))
                .add(UI.PanelFactory.panel(agreeCheckBox))
                .add(UI.PanelFactory.panel(jScrollPane))
                .createPanel();
    }
}
