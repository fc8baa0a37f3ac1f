/*
 * Dialog for importing a curl command: the user pastes the command into an editor and picks a
 * header parsing strategy, whether to ignore the domain, and a URL split count.
 * `createCenterPanel` builds the widgets, seeding them from the project's local configuration, and
 * the constructor's `init()` call runs it, so the fields are only set once construction finishes.
 * After the dialog closes, `buildParams` copies the current widget values into a `CurlParams`
 * snapshot. `HeaderStrategyOption` pairs a numeric strategy id with its display name for the combo
 * box.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.thread.ThreadUtil;

import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.GotItTooltip;
import com.intellij.ui.NumberDocument;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

public class StringUtils extends DialogWrapper {

    private final Project project;

    /**
     * Text shown read-only in the target-method field, not in the curl editor.
     */
    private final String curlCommand;

    MyLanguageTextField curlEditor;

    ComboBox<HeaderStrategyOption> headerStrategyCombo;

    JCheckBox ignoreDomainCheckBox;

    JTextField urlSplitField;


    /**
     * `init()` must run before `curlEditor` is used, since the editor is only assigned inside
     * `createCenterPanel`.
     */
    public StringUtils(Project project, String curlCommand) {
        super(project, false);
        this.project = project;
        this.curlCommand = curlCommand;
        init();
        setSize(900, 400);
        setTitle(LocalizationUtil.getMessage("ImportByCurl"));

        // Waits one second on a background thread before asking for editor focus, giving the
        // dialog time to appear.
        ThreadUtil.execAsync(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            curlEditor.requestFocusInWindow();
        });
    }


    /**
     * Empty split text maps to 0; otherwise `Integer.parseInt` is used, which throws
     * NumberFormatException for text it cannot parse, such as a digit string beyond int range.
     */
    public CurlParams buildParams() {
        CurlParams curlParams = new CurlParams();
        curlParams.setCurlText(curlEditor.getText());
        curlParams.setHeaderStrategy(getSelectedStrategy());
        curlParams.setIgnoreDomain(ignoreDomainCheckBox.isSelected());
        curlParams.setUrlSpit("".equals(urlSplitField.getText()) ? 0 : Integer.parseInt(urlSplitField.getText()));
        return curlParams;
    }

    /**
     * Returns null when nothing is selected.
     */
    public HeaderStrategyOption getSelectedStrategy() {
        return (HeaderStrategyOption) headerStrategyCombo.getSelectedItem();
    }


    @Override
    protected @Nullable JComponent createCenterPanel() {
        // Config values drive the initial strategy, split count and ignore-domain state below.
        FastRequestCurrentProjectLocalConfiguration config = FastRequestCurrentProjectLocalConfigComponent.getInstance(this.project).getState();
        this.curlEditor = new MyLanguageTextField(this.project, PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE);
        this.curlEditor.setMinimumSize(new Dimension(-1, 400));
        this.curlEditor.setPreferredSize(new Dimension(-1, 400));
        this.curlEditor.setMaximumSize(new Dimension(-1, 1000));
        this.curlEditor.setPlaceholder("e.g. curl --location -request GET \"https://demo.example/api\"");

        JTextField legacyMethodField = new JTextField(curlCommand);
        legacyMethodField.setEditable(false);

        this.headerStrategyCombo = new ComboBox<>();
        // Options are added in id order 0, 1, 2 so each combo index equals its id; the
        // `setSelectedIndex` call below relies on this when it uses the stored strategy id as an
        // index.
        this.headerStrategyCombo.addItem(new HeaderStrategyOption(Integer.valueOf(0), LocalizationUtil.getMessage("CurlHeaderStrategy1")));
        this.headerStrategyCombo.addItem(new HeaderStrategyOption(Integer.valueOf(1), LocalizationUtil.getMessage("CurlHeaderStrategy2")));
        this.headerStrategyCombo.addItem(new HeaderStrategyOption(Integer.valueOf(2), LocalizationUtil.getMessage("CurlHeaderStrategy3")));
        // Renders each entry by its name instead of the option's `toString()`.
        this.headerStrategyCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                HeaderStrategyOption option = (HeaderStrategyOption) value;
                return new JLabel(option.getName());
            }
        });
        this.headerStrategyCombo.setSelectedIndex(config.getHeaderStrategyId());

        // Tooltip keyed by "curlBindMethod", attached below the read-only target-method field.
        GotItTooltip gotItTooltip = new GotItTooltip("curlBindMethod", LocalizationUtil.getMessage("TargetMethodDesc"), this.getDisposable());
        gotItTooltip.show(legacyMethodField, GotItTooltip.BOTTOM_MIDDLE);

        this.urlSplitField = new JTextField();
        // The NumberDocument is set before the text so the config value passes through its input
        // rules.
        this.urlSplitField.setDocument(new NumberDocument());
        this.urlSplitField.setText(String.valueOf(config.getUrlSpit()));
        // Split count is editable only while ignore-domain is on, matching the checkbox listener
        // below.
        this.urlSplitField.setEditable(config.getIgnoreDomain());

        this.ignoreDomainCheckBox = new JCheckBox();
        this.ignoreDomainCheckBox.setSelected(config.getIgnoreDomain());
        this.ignoreDomainCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Unchecking clears the split field, so `buildParams` then reports 0; rechecking
                // only unlocks it and leaves it empty.
                if (!((JCheckBox) e.getItem()).isSelected()) {
                    urlSplitField.setText("");
                    urlSplitField.setEditable(false);
                } else {
                    urlSplitField.setEditable(true);
                }
            }
        });
        UI.PanelFactory.panel(this.headerStrategyCombo).withLabel(LocalizationUtil.getMessage("CurlHeaderParseStrategy"));
        UI.PanelFactory.panel(this.ignoreDomainCheckBox).withLabel(LocalizationUtil.getMessage("CurlParseIgnoreDomain"));
        // The top grid stacks target method, header strategy, ignore-domain and split count; the
        // curl editor fills the centre.
        return JBUI.Panels.simplePanel()
                .addToTop(UI.PanelFactory.grid()
                        .splitColumns()
                        .add(UI.PanelFactory.panel(legacyMethodField)
                                .withLabel(LocalizationUtil.getMessage("TargetMethod"))
                                .withComment(LocalizationUtil.getMessage("TargetMethodDesc")))
                        .add(UI.PanelFactory.panel(this.headerStrategyCombo)
                                .withLabel(LocalizationUtil.getMessage("CurlHeaderParseStrategy")))
                        .add(UI.PanelFactory.panel(this.ignoreDomainCheckBox)
                                .withLabel(LocalizationUtil.getMessage("CurlIgnoreDomain")))
                        .add(UI.PanelFactory.panel(this.urlSplitField)
                                .withLabel(LocalizationUtil.getMessage("CurlUrlSpit"))
                                .withComment(LocalizationUtil.getMessage("CurlUrlSpitDesc")))
                        .createPanel())
                .addToCenter(UI.PanelFactory.panel(curlEditor)
                        .withComment(LocalizationUtil.getMessage("NotSupportDesc"))
                        .createPanel());
    }


    /**
     * Serializable snapshot of the dialog's inputs as `buildParams` read them.
     */
    public static class CurlParams implements Serializable {


        private HeaderStrategyOption headerStrategy;
        private Boolean ignoreDomain;
        private String curlText;
        /**
         * Split count from the dialog; 0 when the field was left empty.
         */
        private Integer urlSpit;


        public CurlParams() {
        }

        public HeaderStrategyOption getHeaderStrategy() {
            return headerStrategy;
        }

        public void setHeaderStrategy(HeaderStrategyOption headerStrategy) {
            this.headerStrategy = headerStrategy;
        }

        public Boolean getIgnoreDomain() {
            return ignoreDomain;
        }

        public void setIgnoreDomain(Boolean ignoreDomain) {
            this.ignoreDomain = ignoreDomain;
        }

        public String getCurlText() {
            return curlText;
        }

        public void setCurlText(String curlText) {
            this.curlText = curlText;
        }

        public Integer getUrlSpit() {
            return urlSpit;
        }

        public void setUrlSpit(Integer urlSpit) {
            this.urlSpit = urlSpit;
        }
    }


    /**
     * Strategy choice shown in the combo: `id` is the value stored in configuration, `name` the
     * localized label.
     */
    public static class HeaderStrategyOption implements Serializable {

        private Integer id;

        private String name;

        public HeaderStrategyOption() {
        }

        public HeaderStrategyOption(Integer id, String name) {
            this.id = id;
            this.name = name;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
