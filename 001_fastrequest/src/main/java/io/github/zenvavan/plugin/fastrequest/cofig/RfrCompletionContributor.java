/*
 * Supplies Groovy code completion for the plugin's script editor. The constructor registers five
 * providers. Each fires on an element whose parent's text is a fixed qualifier followed by the
 * platform's dummy identifier, so it applies right after request., response., rfr., console. or
 * one of three rfr property chains. fillCompletionVariants adds the top-level names rfr, request,
 * response and console for an unqualified identifier, then delegates to the superclass, which runs
 * the registered providers. Every path first requires the editor's action list, stored as user
 * data, to contain the script-library action id; otherwise nothing is offered.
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
import com.intellij.openapi.project.Project;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ProcessingContext;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.groovy.lang.lexer.GroovyTokenTypes;

public class RfrCompletionContributor extends CompletionContributor {
    /**
     * Names offered after rfr., each shown with the type text LinkedHashMap<String, String>.
     */
    private static final List<String> headerVariables = Arrays.asList("projectHeader", "apiHeader", "environment");
    /**
     * Names offered after rfr., each shown with the type text String.
     */
    private static final List<String> contextVariableNames = Arrays.asList("currentProjectName", "currentEnvName", "currentDomain", "currentModuleName");
    /**
     * Inserted verbatim after console., including the empty string literal, so choosing one leaves
     * for example info("") in the editor.
     */
    private static final List<String> logMethodSnippets = Arrays.asList("print(\"\")", "info(\"\")", "warn(\"\")", "error(\"\")", "success(\"\")");

    /**
     * Full parent texts, including the dummy identifier, that the last provider matches exactly; a
     * caret right after rfr.environment. with nothing typed gives
     * rfr.environment.intellijIdeaRulezzz.
     */
    private static final List<String> rfrPropertyTexts = Arrays.asList(
            "rfr.projectHeader.intellijIdeaRulezzz",
            "rfr.moduleHeader.intellijIdeaRulezzz",
            "rfr.environment.intellijIdeaRulezzz"
    );


    public RfrCompletionContributor() {
        // 请求参数API文档提示 request
        extend(
                CompletionType.BASIC,
                PlatformPatterns.psiElement(GroovyTokenTypes.mIDENT)
                        .withParent(PlatformPatterns.psiElement().withText("request.intellijIdeaRulezzz")),
                new CompletionProvider<CompletionParameters>() {
                    // Runs only when nothing has been typed after request.: the parent text is
                    // then exactly request.intellijIdeaRulezzz, whereas request.he would give
                    // request.heintellijIdeaRulezzz and not match.
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters,
                                               ProcessingContext context,
                                               @NotNull CompletionResultSet resultSet) {
                        // Completions appear only in editors tagged under this key with a list of
                        // action ids that includes the script-library action; editors without such
                        // a list get nothing.
                        List<String> userData = parameters.getEditor().getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
                        if (userData == null) {
                            return;
                        }
                        if (!userData.contains("fastRequest.scriptLibraryAction")) {
                            return;
                        }
                        Project project = parameters.getPosition().getProject();
                        JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
                        // Both hutool classes are looked up by name across the project and its
                        // libraries; if either cannot be resolved, no members are offered.
                        PsiClass requestClass = facade.findClass("cn.hutool.http.HttpRequest", GlobalSearchScope.allScope(project));
                        PsiClass httpBaseClass = facade.findClass("cn.hutool.http.HttpBase", GlobalSearchScope.allScope(project));
                        if (requestClass == null || httpBaseClass == null) {
                            return;
                        }
                        // getAllMethods returns inherited as well as declared methods of each
                        // class, and the two arrays are concatenated without filtering.
                        PsiMethod[] methods = requestClass.getAllMethods();

                        PsiMethod[] basemethods = httpBaseClass.getAllMethods();

                        // 将两个数组转换为列表，并合并它们
                        List<PsiMethod> mergedMethods = new ArrayList<>(Arrays.asList(methods));
                        mergedMethods.addAll(Arrays.asList(basemethods));

                        // Each method becomes one bold item with the plugin's method icon.
                        for (PsiMethod method : mergedMethods) {
                            //获取方法入参 参数名称
                            PsiParameterList parameterList = method.getParameterList();
                            // Builds the tail text from parameter types and names, e.g. (String
                            // name, int timeout), or () when there are no parameters.
                            StringBuilder paramsString = new StringBuilder("(");
                            for (int i = 0; i < parameterList.getParameters().length; i++) {
                                if (i > 0) {
                                    paramsString.append(", ");
                                }
                                PsiType type = parameterList.getParameters()[i].getType();
                                paramsString.append(type.getPresentableText()).append(" ").append(parameterList.getParameters()[i].getName());
                            }
                            paramsString.append(")");
                            String paramsList = paramsString.toString();
                            // The lookup string is the method name; the parameters appear only as
                            // tail text and the return type as type text, which is empty for
                            // constructors because their return type is null.
                            LookupElementBuilder builder = LookupElementBuilder.create(method)
                                    .withTailText(paramsList).withIcon(PluginIcons.METHOD)
                                    .withBoldness(true)
                                    .withInsertHandler(((context1, item) -> {
                                        // Appends "()" after the inserted name whatever the
                                        // parameter count, then moves the caret one character back
                                        // from the selection end offset.
                                        context1.getDocument().insertString(context1.getSelectionEndOffset(), "()");
                                        context1.getEditor().getCaretModel().moveToOffset(context1.getSelectionEndOffset() - 1);
                                    }))
                                    .withTypeText(method.getReturnType() == null ? "" : method.getReturnType().getPresentableText());
                            resultSet.addElement(builder);
                        }
                    }
                }
        );

        // 响应参数API文档提示 response
        extend(
                CompletionType.BASIC,
                PlatformPatterns.psiElement(GroovyTokenTypes.mIDENT)
                        .withParent(PlatformPatterns.psiElement().withText("response.intellijIdeaRulezzz")),
                new CompletionProvider<CompletionParameters>() {
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters,
                                               ProcessingContext context,
                                               @NotNull CompletionResultSet resultSet) {
                        List<String> userData = parameters.getEditor().getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
                        if (userData == null) {
                            return;
                        }
                        if (!userData.contains("fastRequest.scriptLibraryAction")) {
                            return;
                        }
                        Project project = parameters.getPosition().getProject();
                        JavaPsiFacade facade = JavaPsiFacade.getInstance(project);
                        // Same flow as the request provider, but over HttpResponse plus HttpBase,
                        // and it fires only when the parent text is exactly response. followed by
                        // the dummy identifier.
                        PsiClass responseClass = facade.findClass("cn.hutool.http.HttpResponse", GlobalSearchScope.allScope(project));
                        PsiClass httpBaseClass = facade.findClass("cn.hutool.http.HttpBase", GlobalSearchScope.allScope(project));
                        if (responseClass == null || httpBaseClass == null) {
                            return;
                        }
                        PsiMethod[] methods = responseClass.getAllMethods();

                        PsiMethod[] basemethods = httpBaseClass.getAllMethods();

                        // 将两个数组转换为列表，并合并它们
                        List<PsiMethod> mergedMethods = new ArrayList<>(Arrays.asList(methods));
                        // HttpResponse's methods come first in the list, followed by HttpBase's.
                        mergedMethods.addAll(Arrays.asList(basemethods));

                        for (PsiMethod method : mergedMethods) {
                            //获取方法入参 参数名称
                            PsiParameterList parameterList = method.getParameterList();
                            StringBuilder paramsString = new StringBuilder("(");
                            for (int i = 0; i < parameterList.getParameters().length; i++) {
                                if (i > 0) {
                                    paramsString.append(", ");
                                }
                                PsiType type = parameterList.getParameters()[i].getType();
                                paramsString.append(type.getPresentableText()).append(" ").append(parameterList.getParameters()[i].getName());
                            }
                            paramsString.append(")");
                            String paramsList = paramsString.toString();
                            // Items are built exactly as in the request list, including the "()"
                            // insert handler and caret move.
                            LookupElementBuilder builder = LookupElementBuilder.create(method)
                                    .withTailText(paramsList).withIcon(PluginIcons.METHOD)
                                    .withBoldness(true)
                                    .withInsertHandler(((context1, item) -> {
                                        context1.getDocument().insertString(context1.getSelectionEndOffset(), "()");
                                        context1.getEditor().getCaretModel().moveToOffset(context1.getSelectionEndOffset() - 1);
                                    }))
                                    .withTypeText(method.getReturnType() == null ? "" : method.getReturnType().getPresentableText());
                            resultSet.addElement(builder);
                        }
                    }
                }
        );

        // rfr 文档提示
        extend(
                CompletionType.BASIC,
                PlatformPatterns.psiElement(GroovyTokenTypes.mIDENT)
                        .withParent(PlatformPatterns.psiElement().withText("rfr.intellijIdeaRulezzz")),
                new CompletionProvider<CompletionParameters>() {
                    // Fires right after rfr. with nothing typed. It offers the three header maps,
                    // the four context strings and the request and response objects; none of these
                    // items has an insert handler, so only the name is inserted.
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters,
                                               ProcessingContext context,
                                               @NotNull CompletionResultSet resultSet) {
                        List<String> userData = parameters.getEditor().getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
                        if (userData == null) {
                            return;
                        }
                        if (!userData.contains("fastRequest.scriptLibraryAction")) {
                            return;
                        }
                        for (String variable : headerVariables) {
                            resultSet.addElement(
                                    LookupElementBuilder.create(variable)
                                            .withIcon(PluginIcons.fastRequest)
                                            .withBoldness(true)
                                            .withTypeText("LinkedHashMap<String, String>")
                            );
                        }
                        for (String variable : contextVariableNames) {
                            resultSet.addElement(
                                    LookupElementBuilder.create(variable)
                                            .withIcon(PluginIcons.fastRequest)
                                            .withBoldness(true)
                                            .withTypeText("String")
                            );
                        }
                        // request and response carry the simple names of their hutool classes as
                        // type text.
                        resultSet.addElement(
                                LookupElementBuilder.create("request")
                                        .withIcon(PluginIcons.fastRequest)
                                        .withBoldness(true)
                                        .withTypeText("HttpRequest")
                        );
                        resultSet.addElement(
                                LookupElementBuilder.create("response")
                                        .withIcon(PluginIcons.fastRequest)
                                        .withBoldness(true)
                                        .withTypeText("HttpResponse")
                        );

                    }
                }
        );

        // console 文档提示
        extend(
                CompletionType.BASIC,
                PlatformPatterns.psiElement(GroovyTokenTypes.mIDENT)
                        .withParent(PlatformPatterns.psiElement().withText("console.intellijIdeaRulezzz")),
                new CompletionProvider<CompletionParameters>() {
                    // Fires right after console. with nothing typed and lists the five log calls,
                    // all with void type text.
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters,
                                               ProcessingContext context,
                                               @NotNull CompletionResultSet resultSet) {
                        List<String> userData = parameters.getEditor().getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
                        if (userData == null) {
                            return;
                        }
                        if (!userData.contains("fastRequest.scriptLibraryAction")) {
                            return;
                        }

                        for (String snippet : logMethodSnippets) {
                            resultSet.addElement(
                                    LookupElementBuilder.create(snippet)
                                            .withIcon(AllIcons.Nodes.Method)
                                            .withBoldness(true)
                                            .withTypeText("void")
                            );
                        }

                    }
                }
        );

        // rfr属性配置 文档提示
        extend(
                CompletionType.BASIC,
                PlatformPatterns.psiElement()
                        .withParent(
                                PlatformPatterns.psiElement().withText(PlatformPatterns.string().oneOf(rfrPropertyTexts))
                        ),
                new CompletionProvider<CompletionParameters>() {
                    // Matches any element whose parent text is one of rfrPropertyTexts, so the
                    // caret must follow rfr.projectHeader., rfr.moduleHeader. or rfr.environment.
                    // directly with nothing typed.
                    @Override
                    public void addCompletions(@NotNull CompletionParameters parameters,
                                               ProcessingContext context,
                                               @NotNull CompletionResultSet resultSet) {
                        List<String> userData = parameters.getEditor().getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
                        if (userData == null) {
                            return;
                        }
                        if (!userData.contains("fastRequest.scriptLibraryAction")) {
                            return;
                        }


                        // Offers get and put templates with empty string arguments; the text is
                        // inserted as written, leaving the caret after the closing parenthesis.
                        resultSet.addElement(
                                LookupElementBuilder.create("get(\"\")")
                                        .withIcon(AllIcons.Nodes.Method)
                                        .withBoldness(true)
                                        .withTypeText("void")
                        );
                        resultSet.addElement(
                                LookupElementBuilder.create("put(\"\",\"\")")
                                        .withIcon(AllIcons.Nodes.Method)
                                        .withBoldness(true)
                                        .withTypeText("void")
                        );

                    }
                }
        );
    }

    /**
     * Checks the same action-list flag before anything else; returning early here also skips
     * super, so none of the providers registered in the constructor run for untagged editors.
     */
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        List<String> userData = parameters.getEditor().getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
        if (userData == null) {
            return;
        }
        if (!userData.contains("fastRequest.scriptLibraryAction")) {
            return;
        }

        // The parent text is only the caret identifier (any typed prefix plus the dummy
        // identifier) when nothing qualifies the caret position, i.e. a bare identifier at the
        // start of an expression.
        String parentText = parameters.getPosition().getParent().getText();
        // Typing re gives both position and parent text reintellijIdeaRulezzz, so they match;
        // after rfr. the parent is rfr.intellijIdeaRulezzz while the position is only
        // intellijIdeaRulezzz, so the top-level names are left out.
        if (parentText.endsWith("intellijIdeaRulezzz") && parentText.equals(parameters.getPosition().getText())) {
            // ALWAYS_AUTOCOMPLETE lets the platform insert an item directly when it is the only
            // remaining candidate.
            result.addElement(
                    LookupElementBuilder.create("rfr")
                            .withIcon(PluginIcons.fastRequest)
                            .withBoldness(true)
                            .withTypeText("Rfr")
                            .withAutoCompletionPolicy(AutoCompletionPolicy.ALWAYS_AUTOCOMPLETE)
            );
            result.addElement(
                    LookupElementBuilder.create("request")
                            .withIcon(PluginIcons.fastRequest)
                            .withBoldness(true)
                            .withTypeText("Rfr")
                            .withAutoCompletionPolicy(AutoCompletionPolicy.ALWAYS_AUTOCOMPLETE)
            );
            result.addElement(
                    LookupElementBuilder.create("response")
                            .withIcon(PluginIcons.fastRequest)
                            .withBoldness(true)
                            .withTypeText("Rfr")
                            .withAutoCompletionPolicy(AutoCompletionPolicy.ALWAYS_AUTOCOMPLETE)
            );
            result.addElement(
                    LookupElementBuilder.create("console")
                            .withIcon(PluginIcons.fastRequest)
                            .withBoldness(true)
                            .withTypeText("Rfr")
                            .withAutoCompletionPolicy(AutoCompletionPolicy.ALWAYS_AUTOCOMPLETE)
            );
        }

        // Runs the providers registered through extend; their items go into the same result set as
        // the top-level names added above.
        super.fillCompletionVariants(parameters, result);
    }
}
