// Stand-in for the IDE's interface com.intellij.ide.ExporterToTextFile.
package com.intellij.ide;

import org.jetbrains.annotations.NotNull;

/**
 * A text to export and the file it goes to by default.
 */
public interface ExporterToTextFile {

    @NotNull String getReportText();

    @NotNull String getDefaultFilePath();

    boolean canExport();
}
