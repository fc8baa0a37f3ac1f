// Stand-in for the YAML plugin's interface org.jetbrains.yaml.psi.YAMLFile.
package org.jetbrains.yaml.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.yaml.YAMLFileType;
import org.jetbrains.yaml.YAMLLanguage;

/**
 * A YAML file, whose PSI YAMLParserDefinition builds.
 */
public class YAMLFile extends PsiFileBase {

    public YAMLFile(FileViewProvider viewProvider) {
        super(viewProvider, YAMLLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        return YAMLFileType.YML;
    }
}
