// Part of the host: the little of the JSON and Groovy plugins' parsers that completion reads.
package host;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * A file of a language as tokens: quoted strings (to the closing quote or the line's end),
 * identifiers, white space and single other characters. With a reference type, an identifier and
 * the ".identifier"s after it form nested references (a.b.c: ((a).b).c), as Groovy's do.
 */
final class TokenParserDefinition implements ParserDefinition {

    private final LanguageFileType fileType;
    private final IFileElementType fileNode;
    private final IElementType string;
    private final IElementType identifier;
    private final IElementType other;
    private final IElementType reference;

    TokenParserDefinition(LanguageFileType fileType, IElementType identifier, boolean references) {
        Language language = fileType.getLanguage();
        this.fileType = fileType;
        this.fileNode = new IFileElementType(language);
        this.string = new IElementType("string", language);
        this.identifier = identifier != null ? identifier : new IElementType("word", language);
        this.other = new IElementType("other", language);
        this.reference = references ? new IElementType("reference", language) : null;
    }

    @Override
    public Lexer createLexer(Project project) {
        return new LexerBase() {
            private CharSequence buffer;
            private int end;
            private int tokenStart;
            private int tokenEnd;
            private IElementType type;

            @Override
            public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
                this.buffer = buffer;
                this.end = endOffset;
                this.tokenEnd = startOffset;
                advance();
            }

            @Override
            public void advance() {
                tokenStart = tokenEnd;
                if (tokenStart >= end) {
                    type = null;
                    return;
                }
                char c = buffer.charAt(tokenStart);
                int i = tokenStart + 1;
                if (Character.isWhitespace(c)) {
                    while (i < end && Character.isWhitespace(buffer.charAt(i))) {
                        i++;
                    }
                    type = TokenType.WHITE_SPACE;
                } else if (c == '"' || c == '\'') {
                    while (i < end && buffer.charAt(i) != c && buffer.charAt(i) != '\n') {
                        i += buffer.charAt(i) == '\\' ? 2 : 1;
                    }
                    // A string ends at its closing quote or the line's end, so a Groovy
                    // triple-quoted string gives an empty string token and then a one-line string
                    // here, unlike Groovy's lexer, which reads it as one multi-line string.
                    i = Math.min(i < end && buffer.charAt(i) == c ? i + 1 : i, end);
                    type = string;
                } else if (Character.isJavaIdentifierStart(c)) {
                    while (i < end && Character.isJavaIdentifierPart(buffer.charAt(i))) {
                        i++;
                    }
                    type = identifier;
                } else {
                    type = other;
                }
                tokenEnd = i;
            }

            @Override
            public int getState() {
                return 0;
            }

            @Override
            public IElementType getTokenType() {
                return type;
            }

            @Override
            public int getTokenStart() {
                return tokenStart;
            }

            @Override
            public int getTokenEnd() {
                return tokenEnd;
            }

            @Override
            public CharSequence getBufferSequence() {
                return buffer;
            }

            @Override
            public int getBufferEnd() {
                return end;
            }
        };
    }

    @Override
    public PsiParser createParser(Project project) {
        return (root, builder) -> {
            PsiBuilder.Marker file = builder.mark();
            while (!builder.eof()) {
                if (reference != null && builder.getTokenType() == identifier) {
                    PsiBuilder.Marker ref = builder.mark();
                    builder.advanceLexer();
                    ref.done(reference);
                    while (".".equals(builder.getTokenText())) {
                        ref = ref.precede();
                        builder.advanceLexer();
                        if (builder.getTokenType() == identifier) {
                            builder.advanceLexer();
                        }
                        ref.done(reference);
                    }
                } else {
                    builder.advanceLexer();
                }
            }
            file.done(root);
            return builder.getTreeBuilt();
        };
    }

    @Override
    public IFileElementType getFileNodeType() {
        return fileNode;
    }

    @Override
    public TokenSet getCommentTokens() {
        return TokenSet.EMPTY;
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(string);
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        // Every node, the references too, becomes a generic ASTWrapperPsiElement, whereas the JSON
        // and Groovy plugins create their own PSI classes such as string literals and reference
        // expressions.
        return new ASTWrapperPsiElement(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new PsiFileBase(viewProvider, fileType.getLanguage()) {
            @Override
            public FileType getFileType() {
                return fileType;
            }
        };
    }
}
