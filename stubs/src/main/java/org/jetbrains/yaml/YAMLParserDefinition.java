// Stand-in for the YAML plugin's class org.jetbrains.yaml.YAMLParserDefinition.
package org.jetbrains.yaml;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.io.StringReader;

import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;

/**
 * The PSI of a YAML file, built from the node tree that SnakeYAML composes of its text: a mapping
 * element for each mapping, holding a key-value element (YAMLKeyValue) for each entry, which holds
 * its key (a SCALAR_KEY leaf) and its value (a TEXT leaf, or the mapping of the nested entries).
 * The text between them (separators, comments, line breaks) is white space. The host parses
 * nothing else of YAML, so there is no lexer or parser.
 */
public class YAMLParserDefinition implements ParserDefinition {

    public static final IElementType MAPPING = new IElementType("MAPPING", YAMLLanguage.INSTANCE);
    public static final IElementType KEY_VALUE = new IElementType("KEY_VALUE", YAMLLanguage.INSTANCE);

    private static final IFileElementType FILE = new IFileElementType(YAMLLanguage.INSTANCE) {
        @Override
        public ASTNode parseContents(ASTNode chameleon) {
            CharSequence text = chameleon.getChars();
            CompositeElement holder = new CompositeElement(MAPPING);
            int end = 0;
            for (Node document : new Yaml().composeAll(new StringReader(text.toString()))) {
                end = add(holder, document, text, end);
            }
            gap(holder, text, end, text.length());
            return holder.getFirstChildNode();
        }
    };

    /**
     * Adds the node's elements, after the white space from pos; gives where they end.
     */
    private static int add(CompositeElement parent, Node node, CharSequence text, int pos) {
        int start = Math.min(Math.max(node.getStartMark().getIndex(), pos), text.length());
        int end = Math.min(Math.max(node.getEndMark().getIndex(), start), text.length());
        gap(parent, text, pos, start);
        if (node instanceof MappingNode) {
            CompositeElement mapping = new CompositeElement(MAPPING);
            int at = start;
            for (NodeTuple tuple : ((MappingNode) node).getValue()) {
                int keyStart = Math.min(Math.max(tuple.getKeyNode().getStartMark().getIndex(), at), text.length());
                int keyEnd = Math.min(Math.max(tuple.getKeyNode().getEndMark().getIndex(), keyStart), text.length());
                gap(mapping, text, at, keyStart);
                CompositeElement keyValue = new CompositeElement(KEY_VALUE);
                keyValue.rawAddChildren(new LeafPsiElement(YAMLTokenTypes.SCALAR_KEY, text.subSequence(keyStart, keyEnd)));
                at = add(keyValue, tuple.getValueNode(), text, keyEnd);
                mapping.rawAddChildren(keyValue);
            }
            end = Math.max(end, at);
            gap(mapping, text, at, end);
            parent.rawAddChildren(mapping);
        } else if (end > start) {
            parent.rawAddChildren(new LeafPsiElement(YAMLTokenTypes.TEXT, text.subSequence(start, end)));
        }
        return end;
    }

    private static void gap(CompositeElement parent, CharSequence text, int from, int to) {
        if (to > from) {
            parent.rawAddChildren(new PsiWhiteSpaceImpl(text.subSequence(from, to)));
        }
    }

    @Override
    public Lexer createLexer(Project project) {
        // The YAML plugin gives a real lexer and parser. Here both throw, and FILE builds the tree
        // instead.
        throw new UnsupportedOperationException("the host builds YAML PSI with SnakeYAML");
    }

    @Override
    public PsiParser createParser(Project project) {
        throw new UnsupportedOperationException("the host builds YAML PSI with SnakeYAML");
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @Override
    public TokenSet getCommentTokens() {
        // Empty here. The YAML plugin has comment tokens, but here comments end up only as white
        // space.
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        return node.getElementType() == KEY_VALUE ? new YAMLKeyValue(node) : new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new YAMLFile(viewProvider);
    }
}
