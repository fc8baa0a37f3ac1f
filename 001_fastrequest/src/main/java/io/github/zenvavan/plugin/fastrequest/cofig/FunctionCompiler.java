/*
 * Chooses the custom-function source and passes its text to FunctionCompiler2. The choice is
 * either .fastRequest/config/compile/FrFunction.java under the project base path, or a bundled
 * resource picked by the IDE's language. For the bundled source it also parses the text with PSI
 * under read actions. It then stores one CustomFunction per method of the first class in the
 * component state, as a {{$name}} placeholder plus its Javadoc text. The project-file branch
 * leaves compiling and any further handling to FunctionCompiler2.compileProjectFunction.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;

import com.intellij.ide.impl.TrustedProjects;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.psi.javadoc.PsiDocToken;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.CustomFunction;
import io.github.zenvavan.plugin.fastrequest.update.FunctionCompileActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the custom-function source, either the project's own file (in a trusted project) or a
 * bundled default, and compiles it.
 */
public class FunctionCompiler {
    private static final Logger LOGGER = Logger.getInstance(FunctionCompiler.class);

    /**
     * Compiles in the activity's own call, which the IDE makes off the UI thread, and returns null
     * when done. The continuation is not used.
     */
    public static Object execute(@NotNull Project project, @NotNull Continuation<? super Unit> continuation) {
        String projectBasePath = project.getBasePath() + "/.fastRequest/config/compile/FrFunction.java";
        File file = new File(projectBasePath);
        // A project that is not trusted gets the bundled default: its own file is not run.
        boolean useDefault = !FileUtil.exist(file) || !TrustedProjects.isTrusted(project);
        if (useDefault) {
            // Any exception in the default branch is logged by the catch below rather than passed
            // on to the caller.
            try {
                // The first argument is the Chinese-language resource and the second the default,
                // chosen by the IDE's language.
                String name = LocalizationUtil.chooseByLanguage("code/FrFunctionCn.java", "code/FrFunction.java");
                InputStream inputStream = FunctionCompileActivity.class.getClassLoader().getResourceAsStream(name);
                final String content = IoUtil.read(inputStream, StandardCharsets.UTF_8);
                // Compilation happens before parsing, and both work from the same content string.
                FunctionCompiler2.compileFunction(content);
                // 使用PSI解析
                PsiJavaFile psiFile = ApplicationManager.getApplication().runReadAction((Computable<PsiJavaFile>) () -> (PsiJavaFile) PsiFileFactory.getInstance(project).createFileFromText(JavaLanguage.INSTANCE, content));

                // Reading PSI needs a read action. Only the first class's methods are used, so the
                // source must declare at least one class.
                List<CustomFunction> functionList = ApplicationManager.getApplication().runReadAction((Computable<List<CustomFunction>>) () -> Arrays.stream(psiFile.getClasses()[0].getMethods()).map((f) -> {
                    PsiDocComment docComment = f.getDocComment();
                    // The description joins the doc comment's PsiDocToken texts and trims the
                    // result, giving "" when there is no Javadoc. For example, a method uuid
                    // documented "Random UUID" becomes {{$uuid}} with "Random UUID".
                    String desc = Optional.ofNullable(docComment)
                            .map((doc) -> Arrays.stream(doc.getDescriptionElements())
                                    .filter(e -> e instanceof PsiDocToken)
                                    .map(PsiElement::getText)
                                    .collect(Collectors.joining()))
                            .map(String::trim)
                            .orElse("");
                    CustomFunction customFunction = new CustomFunction("{{$" + f.getName() + "}}", desc);
                    return customFunction;
                }).collect(Collectors.toList()));
                // Replaces the whole function list in the shared component state.
                FastRequestComponent.getInstance().getState().setFunctionMethodList(functionList);
            } catch (Exception e) {
                LOGGER.error(e);
            }
        } else {
            // The project file is read as UTF-8; this branch does not set the state's function
            // list itself.
            String content = FileUtil.readUtf8String(projectBasePath);
            FunctionCompiler2.compileProjectFunction(content, false, project);
        }
        return null;
    }
}
