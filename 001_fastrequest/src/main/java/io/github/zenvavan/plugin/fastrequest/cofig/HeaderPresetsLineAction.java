/*
 * Menu action that applies one stored header preset, chosen by its index into the project's header
 * preset list. Depending on sourceType, the preset's headers go either to the project-level config
 * dialog or to a request panel. If no panel was supplied, the one from ApiRefreshService is used.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectLocalConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.HeaderPreset;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class HeaderPresetsLineAction extends BaseAction {

    /**
     * Index into the project's stored header preset list.
     */
    private final Integer presetIndex;

    private final String sourceType;

    /**
     * May be null at construction; it is then filled lazily from ApiRefreshService on first use
     * and kept for later runs.
     */
    private DocGenerator requestPanel;

    private final ProjectGlobalConfigDialog headerApplier;

    public HeaderPresetsLineAction(String text, String description, Integer presetIndex, DocGenerator requestPanel, String sourceType, ProjectGlobalConfigDialog headerApplier) {
        super(text, description, PluginIcons.HEADER_PRESET);
        this.presetIndex = presetIndex;
        this.requestPanel = requestPanel;
        this.sourceType = sourceType;
        this.headerApplier = headerApplier;
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        assert project != null;

        FastRequestCurrentProjectLocalConfiguration storage = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState();
        assert storage != null;
        List<HeaderPreset> headerPresets = storage.getHeaderPresets();
        // List.get throws IndexOutOfBoundsException if the index is outside the stored list. A
        // null entry is skipped, and an empty header list changes nothing.
        HeaderPreset preset = headerPresets.get(presetIndex);
        if (null != preset) {
            List headers = preset.getHeaders();
            if (CollectionUtils.isNotEmpty(headers)) {
                // Only the exact value "projectLevel" sends headers to the dialog; any other
                // sourceType, including null, targets the request panel.
                if ("projectLevel".equals(sourceType)) {
                    headerApplier.addHeaders(headers);
                } else {
                    if (null == requestPanel) {
                        this.requestPanel = ApiRefreshService.getInstance(project);
                    }
                    // The preset's raw header list is serialized to JSON and parsed back, turning
                    // its elements into typed DataMapping objects for the panel.
                    List<DataMapping> requestHeaders = JSONObject.parseArray(JSONObject.toJSONString(headers), DataMapping.class);
                    requestPanel.setHeaders(requestHeaders);
                }
            }
        }

    }
}
