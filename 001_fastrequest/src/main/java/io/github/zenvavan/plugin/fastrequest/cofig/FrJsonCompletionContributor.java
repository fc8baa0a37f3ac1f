/*
 * Offers completion for {{...}} placeholders: environment variables plus built-in functions after
 * "{{", and built-in functions alone after "{{$" or "$". A single provider, registered for every
 * element in basic completion, first filters on the caret element's text, the two characters
 * before the caret and an action-id list stored on the editor. Variables come from the enabled
 * entries of the handler's active environment in project state, and functions come from
 * application-level state. After a name is inserted, its insert handler removes one brace from
 * each side (variables) or two from each side (functions) when the name is wrapped that way.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import icons.PluginIcons;

import io.github.zenvavan.plugin.fastrequest.config.Constant;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestCurrentProjectEnvironmentLocalComponent;
import io.github.zenvavan.plugin.fastrequest.model.AutoCompleteModel;
import io.github.zenvavan.plugin.fastrequest.model.CustomFunction;
import io.github.zenvavan.plugin.fastrequest.model.DataMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 函数补全
 */
public class FrJsonCompletionContributor extends CompletionContributor {

    /**
     * Package-private constructor that registers the provider once for each contributor instance.
     */
    FrJsonCompletionContributor() {
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(), new CompletionProvider<CompletionParameters>() {
            @Override
            public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet resultSet) {
                PsiElement originalPosition = parameters.getOriginalPosition();
                if (originalPosition == null) {
                    return;
                }
                // Quotes are stripped, so a JSON string token such as "{{ho becomes {{ho, and that
                // text also serves as the prefix matcher below.
                String s = originalPosition.getText().replaceAll("\"", "");
                System.out.println(s);
                if (StringUtils.isBlank(s)) {
                    return;
                }
                //获取当前编辑器
                Editor editor = parameters.getEditor();
                //当前光标的位置
                int currentPos = editor.getCaretModel().getCurrentCaret().getOffset();
                // The two characters before the caret are read next, so an offset below 2 would
                // index out of range.
                if (currentPos < 2) {
                    return;
                }
                //上一个字符
                String lastChar = "" + editor.getDocument().getCharsSequence().charAt(currentPos - 1);
                //上上个字符
                String lastSecondChar = ("" + editor.getDocument().getCharsSequence().charAt(currentPos - 2));
                //2个字符拼接
                String last3Char = lastSecondChar + lastChar;
                // Example: with the caret after "x{{", the two preceding characters are "{{", so
                // completion continues; plain text "abc" preceded by "ab" stops here.
                if (!(s.startsWith("{{") || s.startsWith("{{$") || last3Char.startsWith("{{") || last3Char.startsWith("{{$") || s.startsWith("$"))) {
                    return;
                }
                //判断当前编辑器是否能够用补全
                List<String> actionIds = editor.getUserData(Constant.KEY_FASTREQUEST_ACTION_LIST);
                // A null list lets completion go on; only a list that exists but lacks the
                // jsonPath action id turns completion off for this editor.
                if (actionIds != null && !actionIds.contains("fastRequest.jsonPathAction")) {
                    return;
                }
                // The handler is used only in the variable branch below; a missing handler counts
                // as no active environment.
                DocGenerator actionCallback = editor.getUserData(Constant.KEY_MAIN_TOOLWINDOW);
                //添加自定义环境变量
                if ((s.startsWith("{{") || last3Char.startsWith("{{")) && !s.startsWith("{{$") && !last3Char.startsWith("{{$")) {
                    // Variable branch: entered for "{{" input not followed by "$", so "{{ho" lands
                    // here but "{{$ra" does not.
                    Project project = parameters.getPosition().getProject();
                    final String[] currentEnv = {actionCallback == null ? null : actionCallback.getActiveEnv()};
                    // A blank or absent active environment skips the whole branch, so not even the
                    // functions are offered here.
                    if (!StringUtils.isBlank(currentEnv[0])) {
                        // An unknown environment name maps to an empty list, and only enabled
                        // entries are kept. Example: type host with value localhost becomes the
                        // name {{host}} with localhost shown as its type text.
                        List<AutoCompleteModel> collect = FastRequestCurrentProjectEnvironmentLocalComponent.getInstance(project).getState().getEnvironment().getOrDefault(currentEnv[0], new ArrayList<>())
                                .stream()
                                .filter(DataMapping::getEnabled)
                                .map(x -> new AutoCompleteModel("{{" + x.getType() + "}}", x.getValue()))
                                .collect(Collectors.toList());
                        //添加内置函数
                        List<CustomFunction> functionMethodList = FastRequestComponent.getInstance().getState().getFunctionMethodList();
                        // Functions are appended after the variables, so this branch lists both
                        // kinds, told apart by the icon below.
                        collect.addAll(functionMethodList.stream()
                                .map(x -> new AutoCompleteModel(x.getName(), x.getDesc()))
                                .toList());
                        for (AutoCompleteModel autoCompleteModel : collect) {
                            // Matching against s ignores case, so typing {{HO still matches
                            // {{host}}; any name containing "$" gets the method icon.
                            resultSet.caseInsensitive()
                                    .withPrefixMatcher(s).addElement(
                                            LookupElementBuilder.create(autoCompleteModel.getName())
                                                    //右侧的提示文字
                                                    .withTypeText(autoCompleteModel.getDesc())
                                                    .withInsertHandler((insertionContext, item) -> {
                                                        // Runs after insertion and strips a single
                                                        // surrounding brace on each side if one is present.
                                                        beautifySingleBrackets(insertionContext);
                                                    })
                                                    .withIcon(autoCompleteModel.getName().contains("$") ? PluginIcons.METHOD : PluginIcons.ENVIRONMENT))
                            ;
                        }
                    }
                }
                // This check is a separate if rather than an else, and plain "$" text also reaches
                // it; here only functions are offered, shown in bold.
                if (s.startsWith("{{$") || last3Char.startsWith("{{$") || s.startsWith("$")) {
                    //添加内置函数
                    List<CustomFunction> functionMethodList = FastRequestComponent.getInstance().getState().getFunctionMethodList();
                    List<AutoCompleteModel> collect = functionMethodList.stream()
                            .map(x -> new AutoCompleteModel(x.getName(), x.getDesc()))
                            .toList();

                    for (AutoCompleteModel autoCompleteModel : collect) {
                        resultSet.caseInsensitive()
                                .withPrefixMatcher(s).addElement(
                                        LookupElementBuilder.create(autoCompleteModel.getName())
                                                .withLookupString(autoCompleteModel.getName())
                                                //右侧的提示文字
                                                .withTypeText(autoCompleteModel.getDesc())
                                                //设置为粗体
                                                .bold()
                                                .withInsertHandler((insertionContext, item) -> {
                                                    // Strips a doubled pair of braces around the
                                                    // inserted function name when both sides have one.
                                                    beautifyDoubleBrackets(insertionContext);
                                                })
                                                .withIcon(PluginIcons.METHOD))
                        ;
                    }
                }
            }
        });
    }

    /**
     * 处理单大括号
     */
    private static void beautifySingleBrackets(InsertionContext context) {
        // Example: in the document "{N}" with N at start 1 and tail 2, the text before is "{" and
        // after is "}". Offset 0 is deleted, then the shifted brace at offset 1, leaving "N".
        Document document = context.getEditor().getDocument();
        //当前选中变量的起始位置
        int startOffset = context.getStartOffset();
        int tailOffset = context.getTailOffset();
        // One character before the start and one after the tail are read, so they must exist.
        if (startOffset < 1 || tailOffset >= document.getTextLength()) {
            return;
        }
        //判断前面是不是大括号
        String s = document.getText(new TextRange(startOffset - 1, startOffset));
        //判断后面是不是大括号
        String c = document.getText(new TextRange(tailOffset, tailOffset + 1));
        // Check of the characters at startOffset - 1 and tailOffset.
        if ("{".equals(s) && "}".equals(c)) {
            // Deleting the opening brace first shifts all later text left by one, which is why the
            // closing brace is then found at tailOffset - 1.
            document.deleteString(startOffset - 1, startOffset);
            // This range covers only the closing brace, from tailOffset - 1 up to tailOffset.
            document.deleteString(tailOffset - 1, tailOffset);
        }
    }

    /**
     * 处理双大括号
     */
    private static void beautifyDoubleBrackets(InsertionContext context) {
        // Example: in the document "{{N}}" with start 2, tail 3 and length 5, both checks pass.
        // Offsets 0 to 2 are deleted, then the shifted closing pair at 1 to 3, leaving "N".
        Document document = context.getEditor().getDocument();
        //当前选中变量的起始位置
        int startOffset = context.getStartOffset();
        int tailOffset = context.getTailOffset();
        // Reading two characters before the start needs a startOffset of at least 2.
        if (startOffset <= 1) {
            return;
        }
        // Two characters after the tail are read, so they must exist.
        if (tailOffset + 2 > document.getTextLength()) {
            return;
        }
        //判断前面是不是两个大括号
        String s = document.getText(new TextRange(startOffset - 2, startOffset));
        //判断后面是不是两个大括号
        String c = document.getText(new TextRange(tailOffset, tailOffset + 2));
        // Only full pairs on both sides trigger removal; a single brace on either side leaves the
        // text as it is.
        if ("{{".equals(s) && "}}".equals(c)) {
            //删除前面两个大括号
            document.deleteString(startOffset - 2, startOffset);
            //删除后面两个大括号
            document.deleteString(tailOffset - 2, tailOffset);
        }
    }
}
