// Stand-in for the YAML plugin's interface org.jetbrains.yaml.psi.YAMLKeyValue.
package org.jetbrains.yaml.psi;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.yaml.YAMLTokenTypes;

/**
 * An entry of a mapping: its key leaf first, then its value.
 */
public class YAMLKeyValue extends ASTWrapperPsiElement {

    public YAMLKeyValue(ASTNode node) {
        super(node);
    }

    public String getKeyText() {
        return getNode().getFirstChildNode().getText();
    }

    /**
     * The scalar value without its quotes; "" when the value is empty or a mapping.
     */
    public String getValueText() {
        ASTNode value = getNode().findChildByType(YAMLTokenTypes.TEXT);
        return value == null ? "" : StringUtil.unquoteString(value.getText());
    }
}
