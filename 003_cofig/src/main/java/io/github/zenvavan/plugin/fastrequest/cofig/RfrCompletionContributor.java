/*
 * Adds code completion for the plugin's Groovy scripts. Completion works on a copy of the file in
 * which the platform inserts the marker identifier intellijIdeaRulezzz at the caret, so each rule
 * matches on the text of the caret element's parent. A bare identifier gets the four script roots
 * rfr, request, response and console. An empty member position after rfr, after console or after
 * one of the two header maps gets that object's members. The root names are added in
 * fillCompletionVariants, and the member lists come from three providers registered in the
 * constructor, which the superclass call then runs.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.util.ProcessingContext;

import icons.PluginIcons;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes;

public class RfrCompletionContributor extends CompletionContributor {

    /**
     * Names offered after rfr. with LinkedHashMap as the type text shown in the popup.
     */
    private static final List<String> projectAndModuleHeaderNames = Arrays.asList("projectHeader", "moduleHeader");
    /**
     * Every name here is offered after rfr. with the type text String.
     */
    private static final List<String> rfrVariableNames = Arrays.asList("projectHeader", "moduleHeader", "currentProjectName", "currentEnvName", "currentDomain", "currentModuleName");
    /**
     * Each entry is inserted as written, including the empty quotes and parentheses, so choosing
     * one leaves a complete call in the script.
     */
    private static final List<String> consoleMethodNames = Arrays.asList("print(\"\")", "info(\"\")", "warn(\"\")", "error(\"\")", "success(\"\")");
    /**
     * Exact parent texts for an empty member position after either header map. The marker ends
     * each string, so any text already typed after the dot stops the match.
     */
    private static final List<String> headerTextPatterns = Arrays.asList("rfr.projectHeader.intellijIdeaRulezzz", "rfr.moduleHeader.intellijIdeaRulezzz");

    /**
     * Each registration matches only an exact parent text. Invoking completion right after typing
     * rfr. gives the parent text rfr.intellijIdeaRulezzz and triggers the first provider, while
     * rfr.cu gives rfr.cuintellijIdeaRulezzz and matches none of them. The first two rules also
     * require the caret element to be a Groovy identifier token.
     */
    public RfrCompletionContributor() {
        //补齐rfr.intellijIdeaRulezzz
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(GroovyTokenTypes.mIDENT)
                        .withParent(PlatformPatterns.psiElement().withText("rfr.intellijIdeaRulezzz")),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet resultSet) {
                        for (String projectAndModuleHeaderName : projectAndModuleHeaderNames) {
                            resultSet.addElement(
                                    LookupElementBuilder.create(projectAndModuleHeaderName)
                                            .withIcon(AllIcons.Nodes.Variable)
                                            .withBoldness(true)
                                            .withTypeText("LinkedHashMap<String, String>")
                            );
                        }
                        for (String rfrVariableName : rfrVariableNames) {
                            resultSet.addElement(
                                    LookupElementBuilder.create(rfrVariableName)
                                            .withIcon(AllIcons.Nodes.Variable)
                                            .withBoldness(true)
                                            .withTypeText(String.class.getSimpleName())
                            );
                        }
                    }
                }
        );
        //补齐console.intellijIdeaRulezzz
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(GroovyTokenTypes.mIDENT)
                        .withParent(PlatformPatterns.psiElement().withText("console.intellijIdeaRulezzz")),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet resultSet) {
                        for (String consoleMethodName : consoleMethodNames) {
                            resultSet.addElement(
                                    LookupElementBuilder.create(consoleMethodName)
                                            .withIcon(AllIcons.Nodes.Method)
                                            .withBoldness(true)
                                            .withTypeText("void")
                            );
                        }
                    }
                }
        );
        //补齐rfr.projectHeader.intellijIdeaRulezzz
        extend(CompletionType.BASIC, PlatformPatterns.psiElement()
                        .withParent(PlatformPatterns.psiElement()
                                .withText(PlatformPatterns.string().oneOf(headerTextPatterns))
                        ),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet resultSet) {
                        // This provider runs whenever the parent text is one of
                        // headerTextPatterns, with no check on the element type, unlike the two
                        // rules above.
                        resultSet.addElement(LookupElementBuilder.create("get(\"\")")
                                .withIcon(AllIcons.Nodes.Method)
                                .withBoldness(true)
                                .withTypeText("void"));
                        resultSet.addElement(LookupElementBuilder.create("put(\"\",\"\")")
                                .withIcon(AllIcons.Nodes.Method)
                                .withBoldness(true)
                                .withTypeText("void"));

                    }
                }
        );
    }


    /**
     * Top-level completion. When the caret element's parent holds nothing but the caret identifier
     * (any typed prefix plus the marker), meaning a bare identifier is being typed, the four script
     * roots are offered before the registered
     * providers run.
     */
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // The check runs before the super call, so the root names go into the same result set as
        // any items the providers add.
        if (checkRfrCompletion(parameters)) {
            // ALWAYS_AUTOCOMPLETE lets the platform insert this item right away, without showing
            // the list, when it is the only match left.
            LookupElementBuilder builder = LookupElementBuilder.create("rfr")
                    .withIcon(PluginIcons.fastRequest)
                    .withBoldness(true)
                    .withTypeText("Rfr")
                    .withAutoCompletionPolicy(AutoCompletionPolicy.ALWAYS_AUTOCOMPLETE);
            result.addElement(builder);
            LookupElementBuilder builder1 = LookupElementBuilder.create("request")
                    .withIcon(PluginIcons.fastRequest)
                    .withBoldness(true)
                    .withTypeText("Rfr")
                    .withAutoCompletionPolicy(AutoCompletionPolicy.ALWAYS_AUTOCOMPLETE);
            result.addElement(builder1);

            LookupElementBuilder builder2 = LookupElementBuilder.create("response")
                    .withIcon(PluginIcons.fastRequest)
                    .withBoldness(true)
                    .withTypeText("Rfr")
                    .withAutoCompletionPolicy(AutoCompletionPolicy.ALWAYS_AUTOCOMPLETE);
            result.addElement(builder2);

            LookupElementBuilder builder3 = LookupElementBuilder.create("console")
                    .withIcon(PluginIcons.fastRequest)
                    .withBoldness(true)
                    .withTypeText("Rfr")
                    .withAutoCompletionPolicy(AutoCompletionPolicy.ALWAYS_AUTOCOMPLETE);
            result.addElement(builder3);
        }
        // Runs the providers registered in the constructor; without this call only the root names
        // could ever be offered.
        super.fillCompletionVariants(parameters, result);
    }

    /**
     * Returns true only when the caret element covers the whole text of its parent. Typing re
     * gives the position text reintellijIdeaRulezzz, and a plain reference parent has the same
     * text, so the roots are offered. In rfr.cu the parent text rfr.cuintellijIdeaRulezzz differs
     * from the position text, so the roots are not offered.
     */
    private boolean checkRfrCompletion(final @NotNull CompletionParameters parameters) {
        String parentText = parameters.getPosition().getParent().getText();
        return parentText.endsWith("intellijIdeaRulezzz") && parentText.equals(parameters.getPosition().getText());
    }
}
