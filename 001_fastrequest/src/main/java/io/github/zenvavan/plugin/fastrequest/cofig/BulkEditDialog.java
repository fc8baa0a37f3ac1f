/*
 * Turns a list of data mappings into editable plain text, one "type:value" per line, and parses
 * the edited text back into a fresh list. DialogWrapper's init(), called from the constructor,
 * runs createCenterPanel, which creates the editor and fills it, so parseMappings works only after
 * construction. Disabled entries round-trip through a leading "//" marker. The mapping list passed
 * in is only read, never changed.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.components.BorderLayoutPanel;

import io.github.zenvavan.plugin.fastrequest.model.DataMapping;
import io.github.zenvavan.plugin.fastrequest.ui.DescriptionLabel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class BulkEditDialog extends DialogWrapper {
    private final Project project;
    private final List<DataMapping> mappings;
    private MyLanguageTextField editor;

    public BulkEditDialog(@Nullable Project project, List<DataMapping> mappings) {
        super(project, false);
        this.project = project;
        this.mappings = mappings;
        init();
        setTitle(LocalizationUtil.getMessage("BulkEdit"));
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        editor = new MyLanguageTextField(project, PlainTextLanguage.INSTANCE, PlainTextFileType.INSTANCE);
        editor.setMinimumSize(new Dimension(-1, 120));
        editor.setPreferredSize(new Dimension(-1, 120));
        editor.setMaximumSize(new Dimension(-1, 1000));
        // A disabled entry is written with "//" in front, so enabled ("Accept", "json") gives
        // "Accept:json" and disabled gives "//Accept:json". parseMappings reads this marker back
        // as the enabled flag.
        String s = mappings.stream().map(d -> {
            if (d.getEnabled()) {
                return (d.getType() + ":" + d.getValue());
            } else {
                return ("//" + d.getType() + ":" + d.getValue());
            }
        }).collect(Collectors.joining("\n"));
        editor.setText(s);
        BorderLayoutPanel panel = JBUI.Panels.simplePanel().withPreferredSize(600, 400);
        return panel
                .addToCenter(editor)
                .addToBottom(new DescriptionLabel(LocalizationUtil.getMessage("BulkEditDesc")));
    }

    public List<DataMapping> parseMappings() {
        String text = editor.getText();
        if (StringUtils.isBlank(text)) {
            return new ArrayList<>();
        }
        // Lines without any colon, blank lines included, are dropped by the filter below.
        String[] ss = text.split("\n");
        return new ArrayList<>(Arrays.asList(ss))
                .stream()
                .filter(s -> s.contains(":"))
                .map(s -> {
                    String[] splitS = s.split(":");
                    int length = splitS.length;
                    // Splitting drops trailing empty parts, so a line made only of colons, such as
                    // ":", splits into no parts at all. It becomes a disabled mapping with empty
                    // type and value.
                    if (length == 0) {
                        return new DataMapping("", "", false);
                    }
                    String type = splitS[0].trim();
                    boolean enabled = true;
                    // The marker is looked for only at the start of the trimmed type. For example
                    // "// X-Id : 5" gives type "X-Id", value "5", disabled.
                    if (type.startsWith("//")) {
                        enabled = false;
                        type = type.replaceFirst("//", "").trim();
                    }
                    String value = "";
                    // With "a:" the split gives one part, so the value stays empty. The value is
                    // everything after the first colon, so it may itself contain ":".
                    if (length >= 2) {
                        value = s.split(":", 2)[1].trim();
                    }
                    return new DataMapping(type, value, enabled);
                })
                .collect(Collectors.toList());
    }
}
