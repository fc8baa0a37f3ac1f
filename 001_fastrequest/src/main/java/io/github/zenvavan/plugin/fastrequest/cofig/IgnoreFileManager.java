package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the project's .fastRequest folder out of version control through an ignore file: the local
 * one of the clone (.git/info/exclude, not shared, there only when the project is a git clone) or
 * the project's own .gitignore.
 */
public class IgnoreFileManager {

    private static final String RULE = "/.fastRequest/";

    public static void enableLocalIgnore(Project project) {
        if (new File(project.getBasePath(), ".git").isDirectory()) {
            addRule(localIgnore(project));
        }
    }

    public static void disableLocalIgnore(Project project) {
        File file = localIgnore(project);
        // Unlike enableLocalIgnore, this does not check for a .git folder. When the exclude file
        // is absent, nothing is written.
        if (file.exists()) {
            List<String> lines = FileUtil.readLines(file, StandardCharsets.UTF_8);
            // List.remove drops only the first line exactly equal to the rule. Copies, or lines
            // with other spacing, stay.
            lines.remove(RULE);
            FileUtil.writeLines(lines, file, StandardCharsets.UTF_8);
        }
    }

    /**
     * The rule goes to the project's .gitignore.
     */
    public static void moveIgnoreToProject(Project project) {
        // When .gitignore does not exist, it is written holding only the rule.
        addRule(new File(project.getBasePath(), ".gitignore"));
    }

    private static File localIgnore(Project project) {
        return new File(project.getBasePath(), ".git/info/exclude");
    }

    private static void addRule(File file) {
        List<String> lines = file.exists() ? FileUtil.readLines(file, StandardCharsets.UTF_8) : new ArrayList<>();
        // The rule is compared as a whole line, so repeated calls add it once and leave an
        // existing file unwritten.
        if (!lines.contains(RULE)) {
            lines.add(RULE);
            FileUtil.writeLines(lines, file, StandardCharsets.UTF_8);
        }
    }
}
