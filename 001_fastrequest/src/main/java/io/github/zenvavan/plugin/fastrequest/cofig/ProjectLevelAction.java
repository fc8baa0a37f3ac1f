package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectLocalConfigComponent;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.model.HeaderPreset;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * The header presets button: a popup with one line per header preset of the project, then the
 * action that manages them. At the "projectLevel" level (in the project's global config dialog) a
 * chosen preset goes to that dialog's headers, else to the request panel's.
 */
public class ProjectLevelAction extends BaseAction {

    /**
     * Both fields stay null until their setters are called. Whatever they hold at that point is
     * passed to each line action the next popup builds.
     */
    private String level;
    private ProjectGlobalConfigDialog dialog;

    public ProjectLevelAction() {
        super(LocalizationUtil.getMessage("HeaderPresets"), LocalizationUtil.getMessage("HeaderPresets"), PluginIcons.HEADER_PRESET);
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setDialog(ProjectGlobalConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performAction(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        List<HeaderPreset> presets = FastRequestCurrentProjectLocalConfigComponent.getInstance(project).getState().getHeaderPresets();
        DefaultActionGroup group = new DefaultActionGroup();
        // Each line action also gets the preset's position in the stored list.
        for (int i = 0; i < presets.size(); i++) {
            HeaderPreset preset = presets.get(i);
            // The description lists the types of the preset's headers. For example, headers of
            // types a and b give "a, b", and a preset without headers gets "".
            String description = preset.getHeaders().stream().map(DataMapping::getType).collect(Collectors.joining(", "));
            group.add(new HeaderPresetsLineAction(preset.getGroupName(), description, i, getHandler(), level, dialog));
        }
        // The manage entry is added after the loop, so it is always the last line and shows even
        // when there are no presets.
        group.add(new HeaderPresetsGroupManageAction());
        // SPEEDSEARCH lets typing filter the popup's lines.
        JBPopupFactory.getInstance().createActionGroupPopup(LocalizationUtil.getMessage("HeaderPresets"), group, e.getDataContext(),
                JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, false).showInBestPositionFor(e.getDataContext());
    }
}
