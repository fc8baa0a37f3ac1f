/*
 * Dialog that lets the user edit a list of data mappings as plain text and read them back. Each
 * mapping becomes one line of the form "type:description:value". A disabled mapping gets a leading
 * "//". The description comes from a second map looked up by type. parseMappings turns the edited
 * text back into two parallel lists, one with descriptions and one with values. It relies on the
 * editor that createCenterPanel creates during construction.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.JBUI;

import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.ui.DescriptionLabel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class EnvironmentBulkEditDialog extends DialogWrapper {
    private final Project project;
    private final List<DataMapping> mappings;
    private final Map<String, DataMapping> mappingsByType;
    private MyLanguageTextField editor;

    public EnvironmentBulkEditDialog(@Nullable Project project, List<DataMapping> mappings, Map<String, DataMapping> mappingsByType) {
        // The second argument false means this dialog cannot act as a parent for other dialogs.
        super(project, false);
        this.project = project;
        this.mappings = mappings;
        this.mappingsByType = mappingsByType;
        // init() calls createCenterPanel, which creates the editor; parseMappings depends on the
        // editor existing.
        init();
        setTitle(LocalizationUtil.getMessage("BulkEdit"));
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        editor = new MyLanguageTextField(this.project, PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE);
        editor.setMinimumSize(new Dimension(-1, 120));
        editor.setPreferredSize(new Dimension(-1, 120));
        editor.setMaximumSize(new Dimension(-1, 1000));
        String content = mappings.stream().map(item -> {
            DataMapping mapping = mappingsByType.get(item.getType());
            if (item.getEnabled()) {
                return item.getType() + ":" + (mapping == null ? "" : mapping.getValue()) + ":" + item.getValue();
            } else {
                return "//" + item.getType() + ":" + (mapping == null ? "" : mapping.getValue()) + ":" + item.getValue();
            }
        }).collect(Collectors.joining("\n"));
        editor.setText(content);

        return JBUI.Panels.simplePanel().withPreferredSize(600, 400)
                .addToCenter(editor)
                .addToBottom(new DescriptionLabel(LocalizationUtil.getMessage("BulkEditDesc")));
    }

    /**
     * Returns an empty list for blank text; otherwise returns two lists of equal length in line
     * order, where index 0 holds DataMapping(type, description) and index 1 holds
     * DataMapping(type, value).
     */
    public List<List<DataMapping>> parseMappings() {
        List<List<DataMapping>> mappings = new ArrayList<>();
        ArrayList<DataMapping> tmp = new ArrayList<>();
        ArrayList<DataMapping> mappingList = new ArrayList<>();

        String text = editor.getText();
        if (StringUtils.isBlank(text)) {
            return new ArrayList<>();
        }
        String[] split = text.split("\n");
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(split));
        // Lines without any colon are dropped silently, including empty lines.
        strings.stream().filter(l -> l.contains(":")).forEach(item -> {
            String[] split1 = item.split(":");
            int length = split1.length;
            // split(":") removes trailing empty strings, so a line made only of colons, such as
            // "::", yields length 0 and adds a blank disabled entry to both lists.
            if (length == 0) {
                mappingList.add(new DataMapping("", "", false));
                tmp.add(new DataMapping("", "", false));
                return;
            }
            String type = split1[0].trim();
            boolean enabled = true;
            // Reverses the "//" marker written by createCenterPanel, so commented lines come back
            // disabled.
            if (type.startsWith("//")) {
                enabled = false;
                type = type.replaceFirst("//", "").trim();
            }
            // The value is everything after the second colon, so it may itself contain ":".
            String value = length >= 3 ? item.split(":", 3)[2].trim() : "";
            String desc = length >= 2 ? split1[1].trim() : "";
            mappingList.add(new DataMapping(type, desc, enabled));
            tmp.add(new DataMapping(type, value, enabled));
        });
        mappings.add(mappingList);
        mappings.add(tmp);
        return mappings;
    }
}
