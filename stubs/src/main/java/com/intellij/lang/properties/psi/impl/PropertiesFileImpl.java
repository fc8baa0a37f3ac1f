// Stand-in for the Properties plugin's class com.intellij.lang.properties.psi.impl.PropertiesFileImpl.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.PropertiesFileType;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.parsing.PropertiesParserDefinition;
import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.tree.TokenSet;

/**
 * A properties file, whose PSI PropertiesParserDefinition builds.
 */
public class PropertiesFileImpl extends PsiFileBase implements PropertiesFile {

    public PropertiesFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, PropertiesLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        return PropertiesFileType.INSTANCE;
    }

    @Override
    public IProperty findPropertyByKey(String key) {
        // Properties are looked up among the file node's own children, as this stub has no
        // property-list element in between.
        for (ASTNode property : getNode().getChildren(TokenSet.create(PropertiesParserDefinition.PROPERTY))) {
            PropertyImpl psi = (PropertyImpl) property.getPsi();
            if (key.equals(psi.getName())) {
                return psi;
            }
        }
        return null;
    }
}
