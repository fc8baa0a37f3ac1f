// Stand-in for the Properties plugin's class com.intellij.lang.properties.parsing.PropertiesParserDefinition.
package com.intellij.lang.properties.parsing;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.properties.PropertiesLanguage;
import com.intellij.lang.properties.psi.impl.PropertiesFileImpl;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.lang.properties.psi.impl.PropertyKeyImpl;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PSI of a properties file, read line by line: a property element (PropertyImpl) for each
 * "key=value", "key: value" or "key value" line, holding its key (PropertyKeyImpl), the separator
 * and its value (a VALUE_CHARACTERS leaf). Comments, blank lines and line breaks are white space;
 * the host reads no escapes and no continued lines. Its element types are here too (the plugin
 * keeps them in PropertiesTokenTypes and PropertiesElementTypes).
 */
public class PropertiesParserDefinition implements ParserDefinition {

    public static final IElementType PROPERTY = new IElementType("PROPERTY", PropertiesLanguage.INSTANCE);
    public static final IElementType KEY_CHARACTERS = new IElementType("KEY_CHARACTERS", PropertiesLanguage.INSTANCE);
    public static final IElementType VALUE_CHARACTERS = new IElementType("VALUE_CHARACTERS", PropertiesLanguage.INSTANCE);

    /**
     * Indent, key, separator, value of a property line.
     */
    private static final Pattern PROPERTY_LINE = Pattern.compile("([ \\t\\f]*)([^#!\\s=:][^\\s=:]*)(\\s*[=:]\\s*|\\s+|$)(.*)");

    private static final IFileElementType FILE = new IFileElementType(PropertiesLanguage.INSTANCE) {
        @Override
        public ASTNode parseContents(ASTNode chameleon) {
            String text = chameleon.getChars().toString();
            CompositeElement holder = new CompositeElement(PROPERTY);
            int pos = 0;
            while (pos < text.length()) {
                int lineEnd = text.indexOf('\n', pos);
                lineEnd = lineEnd < 0 ? text.length() : lineEnd;
                Matcher line = PROPERTY_LINE.matcher(text.substring(pos, lineEnd));
                if (line.matches()) {
                    gap(holder, line.group(1));
                    // The Properties plugin puts all properties inside one property-list element;
                    // here each property sits directly in the file.
                    CompositeElement property = new CompositeElement(PROPERTY);
                    property.rawAddChildren(new PropertyKeyImpl(KEY_CHARACTERS, line.group(2)));
                    gap(property, line.group(3));
                    if (!line.group(4).isEmpty()) {
                        property.rawAddChildren(new LeafPsiElement(VALUE_CHARACTERS, line.group(4)));
                    }
                    holder.rawAddChildren(property);
                } else {
                    gap(holder, text.substring(pos, lineEnd));
                }
                gap(holder, text.substring(lineEnd, Math.min(lineEnd + 1, text.length())));
                pos = lineEnd + 1;
            }
            return holder.getFirstChildNode();
        }
    };

    private static void gap(CompositeElement parent, String text) {
        if (!text.isEmpty()) {
            parent.rawAddChildren(new PsiWhiteSpaceImpl(text));
        }
    }

    /**
     * Throws in this stub, as createParser does, while the Properties plugin returns its lexer and
     * parser; files here are built only through parseContents.
     */
    @Override
    public Lexer createLexer(Project project) {
        throw new UnsupportedOperationException("the host reads properties files line by line");
    }

    @Override
    public PsiParser createParser(Project project) {
        throw new UnsupportedOperationException("the host reads properties files line by line");
    }

    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    /**
     * Comments become white space in this stub, so it names no comment tokens, unlike the plugin,
     * which lists its comment token types.
     */
    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.EMPTY;
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        return node.getElementType() == PROPERTY ? new PropertyImpl(node) : new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new PropertiesFileImpl(viewProvider);
    }
}
