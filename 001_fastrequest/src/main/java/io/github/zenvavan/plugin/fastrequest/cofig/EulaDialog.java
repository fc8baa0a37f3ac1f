/*
 * Shows the EULA text in a language-dependent dialog with a link to the online version and an
 * agreement checkbox. The constructor calls init, which builds the panel through
 * createCenterPanel, and only then fills the text area from a bundled resource, so the text area
 * exists before setText runs. The checkbox writes its state straight into the global plugin
 * configuration on every change, however the dialog is later closed.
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

  private JTextArea descArea;
  private JCheckBox agreeBox;

  public EulaDialog(Project project) {
    super(project, false);

    this.project = project;
    init();
    setSize(800, 700);
    setTitle(LocalizationUtil.chooseByLanguage("Restful Fast Request的最终用户许可协议 (EULA)", "End-User License Agreement (EULA) of Restful Fast Request" ));

    descArea.setText(getDesc());
  }

  private String getDesc() {
    // The resource name follows the UI language; the file is read as UTF-8 and its lines are
    // rejoined with \n, which drops any trailing line break.
    String eula_cn_txt = LocalizationUtil.chooseByLanguage("eula_cn.txt", "eula.txt");
    ClassLoader classLoader = EulaDialog.class.getClassLoader();
    InputStream inputStream = classLoader.getResourceAsStream(eula_cn_txt);
    return new BufferedReader(
      new InputStreamReader(inputStream, StandardCharsets.UTF_8)).lines()
      .collect(Collectors.joining("\n"));
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    FastRequestConfiguration state = FastRequestComponent.getInstance().getState();
    assert state != null;

    descArea = new JTextArea();
    descArea.setEditable(false);

    JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(descArea);
    scrollPane.setMinimumSize(new Dimension(0, 650));
    scrollPane.setPreferredSize(new Dimension(0, 650));

    // Starts from the stored agreement flag, so reopening the dialog shows the earlier choice.
    agreeBox = new JCheckBox(LocalizationUtil.chooseByLanguage("我已阅读并同意", "I have read and agree"), state.getEual());
    agreeBox.addChangeListener(e -> {
      state.setEual(agreeBox.isSelected());
    });

    String eual_title = LocalizationUtil.chooseByLanguage("Restful Fast Request的最终用户许可协议 (EULA)", "End-User License Agreement (EULA) of Restful Fast Request" );
    // The link opens the EULA page under the host returned by LocalizationUtil.getApiHost.
    ActionLink link = new ActionLink(eual_title, e -> BrowserUtil.browse(LocalizationUtil.getApiHost() + "/guide/eula.html"));

    return UI.PanelFactory.grid()
      .add(UI.PanelFactory.panel(link))
      .add(UI.PanelFactory.panel(agreeBox))
      .add(UI.PanelFactory.panel(scrollPane))
      .createPanel();
  }
}
