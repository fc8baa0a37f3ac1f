// Stand-in for the Properties plugin's class com.intellij.lang.properties.psi.impl.PropertyImpl.
package com.intellij.lang.properties.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.parsing.PropertiesParserDefinition;

/**
 * A property: its key leaf, the separator, and its value leaf when it has a value.
 */
public class PropertyImpl extends ASTWrapperPsiElement implements IProperty {

    public PropertyImpl(ASTNode node) {
        super(node);
    }

    @Override
    public String getName() {
        return getNode().getFirstChildNode().getText();
    }

    @Override
    public String getValue() {
        ASTNode value = getNode().findChildByType(PropertiesParserDefinition.VALUE_CHARACTERS);
        return value == null ? "" : value.getText();
    }
}
