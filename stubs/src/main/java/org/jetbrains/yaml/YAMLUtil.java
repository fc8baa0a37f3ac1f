// Stand-in for the YAML plugin's class org.jetbrains.yaml.YAMLUtil.
package org.jetbrains.yaml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class YAMLUtil {

    /**
     * The entry at the path of keys, e.g. [server, port], or null.
     */
    public static YAMLKeyValue getQualifiedKeyInFile(YAMLFile file, List<String> key) {
        ASTNode scope = file.getNode();
        YAMLKeyValue found = null;
        for (String name : key) {
            found = keyValues(scope).stream().filter(keyValue -> name.equals(keyValue.getKeyText())).findFirst().orElse(null);
            if (found == null) {
                return null;
            }
            scope = found.getNode();
        }
        return found;
    }

    /**
     * The keys from the top down to the entry, joined by dots, e.g. "server.port".
     */
    public static String getConfigFullName(YAMLKeyValue keyValue) {
        List<String> names = new ArrayList<>();
        for (PsiElement element = keyValue; element != null && !(element instanceof PsiFile); element = element.getParent()) {
            if (element instanceof YAMLKeyValue) {
                names.add(0, ((YAMLKeyValue) element).getKeyText());
            }
        }
        return String.join(".", names);
    }

    /**
     * The entries of the mappings right under the node.
     */
    private static List<YAMLKeyValue> keyValues(ASTNode node) {
        List<YAMLKeyValue> keyValues = new ArrayList<>();
        for (ASTNode mapping : node.getChildren(TokenSet.create(YAMLParserDefinition.MAPPING))) {
            for (ASTNode keyValue : mapping.getChildren(TokenSet.create(YAMLParserDefinition.KEY_VALUE))) {
                keyValues.add((YAMLKeyValue) keyValue.getPsi());
            }
        }
        return keyValues;
    }
}
