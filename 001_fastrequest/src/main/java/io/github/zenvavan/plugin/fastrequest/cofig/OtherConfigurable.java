/*
 * Settings page that ties the application-wide FastRequestConfiguration to a
 * FastRequestConfigPanel. reset copies config values into the controls, isModified compares each
 * control with its config value, and apply writes the controls back into the config. The URL
 * replace mappings are copied through a JSON round trip in both directions, so table edits stay
 * apart from the stored list until apply. The config object is read once when the page is built
 * and shared with the panel.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;
import com.intellij.util.ui.ListTableModel;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

/**
 * 配置界面
 */
public class OtherConfigurable extends FastRequestConfigurable {
    /**
     * Must stay declared before panel, because the panel's initializer receives this value and
     * fields are initialized in declaration order.
     */
    protected FastRequestConfiguration config = FastRequestComponent.getInstance().getState();
    private final FastRequestConfigPanel panel = new FastRequestConfigPanel(config);


    /**
     * Returns the same panel instance that createComponent uses, so the form and the shown
     * component are one object.
     */
    @Override
    public ConfigForm createForm() {
        return this.panel;
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return panel.getComponent();
    }


    public String getDisplayName() {
        // The page title is looked up under the key "OtherConfig" in the plugin's resource bundle.
        return ResourceBundle.getBundle("io/github/zenvavan/fastrequest/18n/fr").getString("OtherConfig");
    }

    /**
     * Each comparison below reads the live control and the stored config value, so the result
     * reflects unsaved edits.
     */
    public boolean isModified() {
        List<DataMapping> tabDataList = panel.getUrlReplaceMappings();
        List<DataMapping> conf = config.getUrlReplaceMappingList();
        JCheckBox interfaceCheckBox = panel.getSearchInterfaceCheckBox();
        JCheckBox classCheckBox = panel.getSearchClassCheckBox();
        JCheckBox autoSave = panel.getAutoStoreCookieCheckBox();
        JCheckBox autoUpdate = panel.getAutoUpdateCheckBox();
        JCheckBox globalAnimate = panel.getGlobalAnimateCheckBox();
        JCheckBox mainHorizontal = panel.getMainHorizontalCheckBox();
        JCheckBox autoDomain = panel.getAutoDomainCheckBox();
        JCheckBox smartIcons = panel.getUseSmartHttpIconCheckBox();
        JCheckBox mainToolWindow = panel.getShowMainToolwindowCheckBox();
        JTextField ct = panel.getConnectionTimeoutField();
        JTextField rt = panel.getReadTimeoutField();
        JPasswordField key = panel.getApiKeyField();
        Map<String, Boolean> searchKind = config.getSearchKind();
        // The searchKind map must hold both INTERFACE and CLASS keys, because the Boolean is
        // unboxed here and a missing key throws NullPointerException.
        boolean interfaceConf = searchKind.get(Constant.SearchScopeConfig.INTERFACE.name());
        int interfaceModified = interfaceCheckBox.isSelected() != interfaceConf ? 1 : 0;
        boolean classConf = searchKind.get(Constant.SearchScopeConfig.CLASS.name());
        int classModified = classCheckBox.isSelected() != classConf ? 1 : 0;
        int autoSaveModified = autoSave.isSelected() != config.getAutoStoreCookie() ? 1 : 0;
        // Both timeout fields must hold integer text; empty or non-numeric text makes parseInt
        // throw NumberFormatException.
        int connectionTimeoutModified = Integer.parseInt(ct.getText()) != config.getConnectionTimeout() ? 1 : 0;
        int readTimeoutModified = Integer.parseInt(rt.getText()) != config.getReadTimeout() ? 1 : 0;
        // The password field's chars are turned into a String before comparing, and the stored key
        // is the receiver of equals, so it must be non-null.
        int apiKeyModified = !config.getOpenAiApiKey().equals(String.valueOf(key.getPassword())) ? 1 : 0;
        int autoUpdateModified = autoUpdate.isSelected() != config.getAutoUpdate() ? 1 : 0;
        int globalAnimateModified = globalAnimate.isSelected() != config.getGlobalAnimateFlag() ? 1 : 0;
        int mainHorizontalModified = mainHorizontal.isSelected() != config.getMainHorizontal() ? 1 : 0;
        int autoDomainModified = autoDomain.isSelected() != config.getAutoDomainFlag() ? 1 : 0;
        int smartIconsModified = smartIcons.isSelected() != config.getUseSmartHttpIcon() ? 1 : 0;
        int mainToolWindowModified = mainToolWindow.isSelected() != config.getShowMainToolwindowWhenAction() ? 1 : 0;

        // The integer flags only mean changed (1) or unchanged (0); the mapping check runs first,
        // and evaluation stops at the first changed value.
        return !isSameMappingList(tabDataList, conf) ||
                interfaceModified == 1 ||
                classModified == 1 ||
                autoSaveModified == 1 ||
                connectionTimeoutModified == 1 ||
                readTimeoutModified == 1 ||
                autoUpdateModified == 1 ||
                globalAnimateModified == 1 ||
                mainHorizontalModified == 1 ||
                apiKeyModified == 1 ||
                autoDomainModified == 1 ||
                smartIconsModified == 1 ||
                mainToolWindowModified == 1;

    }

    public void apply() {
        List<DataMapping> tabDataList = panel.getUrlReplaceMappings();
        // The JSON round trip creates new DataMapping objects, so later edits in the table do not
        // reach the list stored in config.
        List<DataMapping> mappingList = JSONArray.parseArray(JSON.toJSONString(tabDataList), DataMapping.class);
        config.setUrlReplaceMappingList(mappingList);

        JCheckBox interfaceCheckBox = panel.getSearchInterfaceCheckBox();
        JCheckBox classCheckBox = panel.getSearchClassCheckBox();
        JCheckBox autoUpdate = panel.getAutoUpdateCheckBox();
        JCheckBox globalAnimate = panel.getGlobalAnimateCheckBox();
        JCheckBox mainHorizontal = panel.getMainHorizontalCheckBox();
        JCheckBox autoDomain = panel.getAutoDomainCheckBox();
        JCheckBox smartIcons = panel.getUseSmartHttpIconCheckBox();
        JCheckBox mainToolWindow = panel.getShowMainToolwindowCheckBox();
        // A LinkedHashMap keeps INTERFACE ahead of CLASS in iteration order, matching the order in
        // which they are put.
        LinkedHashMap<String, Boolean> kind = Maps.newLinkedHashMap();

        kind.put(Constant.SearchScopeConfig.INTERFACE.name(), interfaceCheckBox.isSelected());
        kind.put(Constant.SearchScopeConfig.CLASS.name(), classCheckBox.isSelected());
        config.setSearchKind(kind);
        config.setAutoStoreCookie(panel.getAutoStoreCookieCheckBox().isSelected());

        // If a timeout field holds non-numeric text, parseInt throws here after the mappings,
        // search kind and cookie flag are already written, and none of the later settings are
        // applied.
        config.setConnectionTimeout(Integer.parseInt(panel.getConnectionTimeoutField().getText()));
        config.setReadTimeout(Integer.parseInt(panel.getReadTimeoutField().getText()));
        // The password chars become a plain String before they are stored.
        config.setOpenAiApiKey(String.valueOf(panel.getApiKeyField().getPassword()));
        config.setAutoUpdate(autoUpdate.isSelected());
        config.setGlobalAnimateFlag(globalAnimate.isSelected());
        config.setMainHorizontal(mainHorizontal.isSelected());
        config.setAutoDomainFlag(autoDomain.isSelected());
        config.setUseSmartHttpIcon(smartIcons.isSelected());
        config.setShowMainToolwindowWhenAction(mainToolWindow.isSelected());
    }

    @Override
    public void reset() {
        super.reset();
        // The stored mappings are copied through JSON so that the table edits a separate list,
        // which apply later writes back.
        List<DataMapping> mappingList = JSONArray.parseArray(JSON.toJSONString(config.getUrlReplaceMappingList()), DataMapping.class);
        // Each control is null-checked before use, so reset can run before the panel has built
        // every component.
        if (panel.getUrlTable() != null) {
            panel.setUrlReplaceMappings(mappingList);
            // The new table model is built on the same copied list just handed to the panel.
            panel.getUrlTable().setModel(new ListTableModel<>(panel.createColumnInfos(), mappingList));
        }
        if (panel.getSearchInterfaceCheckBox() != null) {
            // As in isModified, the stored value is unboxed, so the searchKind map needs the
            // INTERFACE and CLASS keys.
            panel.getSearchInterfaceCheckBox().setSelected(config.getSearchKind().get(Constant.SearchScopeConfig.INTERFACE.name()));
        }
        if (panel.getSearchClassCheckBox() != null) {
            panel.getSearchClassCheckBox().setSelected(config.getSearchKind().get(Constant.SearchScopeConfig.CLASS.name()));
        }

        if (panel.getAutoStoreCookieCheckBox() != null) {
            panel.getAutoStoreCookieCheckBox().setSelected(config.getAutoStoreCookie());
        }

        if (panel.getConnectionTimeoutField() != null) {
            panel.getConnectionTimeoutField().setText(String.valueOf(config.getConnectionTimeout()));
        }

        if (panel.getReadTimeoutField() != null) {
            panel.getReadTimeoutField().setText(String.valueOf(config.getReadTimeout()));
        }

        if (panel.getAutoUpdateCheckBox() != null) {
            panel.getAutoUpdateCheckBox().setSelected(config.getAutoUpdate());
        }
        if (panel.getGlobalAnimateCheckBox() != null) {
            panel.getGlobalAnimateCheckBox().setSelected(config.getGlobalAnimateFlag());
        }
        if (panel.getMainHorizontalCheckBox() != null) {
            panel.getMainHorizontalCheckBox().setSelected(config.getMainHorizontal());
        }
        if (panel.getApiKeyField() != null) {
            panel.getApiKeyField().setText(config.getOpenAiApiKey());
        }
        if (panel.getAutoDomainCheckBox() != null) {
            panel.getAutoDomainCheckBox().setSelected(config.getAutoDomainFlag());
        }
        if (panel.getUseSmartHttpIconCheckBox() != null) {
            panel.getUseSmartHttpIconCheckBox().setSelected(config.getUseSmartHttpIcon());
        }
        if (panel.getShowMainToolwindowCheckBox() != null) {
            panel.getShowMainToolwindowCheckBox().setSelected(config.getShowMainToolwindowWhenAction());
        }
    }

    /**
     * Compares two mapping lists pairwise by position, using only type and value; order matters,
     * so [A, B] against [B, A] returns false.
     */
    public boolean isSameMappingList(List<DataMapping> tableList, List<DataMapping> configList) {
        // Lists of different length differ at once; for example, 2 table rows against 3 stored
        // mappings returns false without checking any entry.
        if (tableList.size() != configList.size()) {
            return false;
        }
        for (int i = 0; i < tableList.size(); i++) {
            DataMapping first = tableList.get(i);
            DataMapping second = configList.get(i);

            // Type and value are the receivers of equals, so a row with a null type or value on
            // the table side throws NullPointerException.
            if (!first.getType().equals(second.getType()) ||
                    !first.getValue().equals(second.getValue())
            ) {
                return false;
            }
        }
        return true;
    }

}
