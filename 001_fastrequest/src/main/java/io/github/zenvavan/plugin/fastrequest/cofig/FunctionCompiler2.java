/*
 * Compiles user-supplied function source into a class named FrFunction with the JDK's javac, using
 * the plugin's bundled javafaker jar on the classpath. A successful compile loads the class into a
 * new URLClassLoader. There are two compile paths: one uses a directory under the user's home
 * config, the other uses the project's .fastRequest config directory. Both write to the single
 * static compiledClass, so the most recent successful compile wins.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

/**
 * Function file compiler
 *
 */
public class FunctionCompiler2 {

    private static final Logger LOG = Logger.getInstance(FunctionCompiler2.class);

    /**
     * Stays null until a compile succeeds. After a failure it keeps the class from the last
     * successful compile.
     */
    private static Class compiledClass = null;

    public static Class getCompiledClass() {
        return compiledClass;
    }

    /**
     * compile the function
     *
     */
    public static void compileFunction(String functionCode)  {
        try {
            // The directory must already exist or be creatable by the write below, because javac
            // runs with this directory as its working directory.
            Path compilePath = Paths.get(System.getProperty("user.home"), ".config", "fastRequest", "compile");
            File compileDir = compilePath.toFile();
            // The file name must match the class name FrFunction that is loaded after compiling.
            // getBytes uses the platform default charset.
            FileUtil.writeBytes(functionCode.getBytes(), compilePath+"/FrFunction.java");
            // If the plugin id cannot be found, requireNonNull throws; the catch below logs this
            // as a warning and compiles nothing.
            String javafakerPath = PathManager.getPluginsDir().toString() + "/" +
                    Objects.requireNonNull(PluginManagerCore.getPlugin(PluginId.getId("io.github.zenvavan.FastRequest"))).getName()
                    + "/lib/javafaker-1.0.2.jar";
            // Uses the javac beside the java.home of the runtime the IDE is running on.
            String javac = System.getProperties().getProperty("java.home") + "/bin/javac";
            // waitFor blocks the calling thread until javac exits. Output is discarded, so only
            // the exit code reports success.
            int result = new ProcessBuilder(javac, "-classpath", javafakerPath, "FrFunction.java")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .directory(compileDir).start().waitFor();
            // A non-zero exit code is logged as an error and leaves compiledClass unchanged.
            if (result != 0) {
                LOG.error("Function code compilation failed");
            } else {
                URL urlDir = compileDir.toURI().toURL();
                URL javafakerUrl = new File(javafakerPath).toURI().toURL();
                // The loader gets both the compile directory and the jar, so references from
                // FrFunction to javafaker classes resolve at load time.
                URLClassLoader loader = new URLClassLoader(new URL[]{urlDir, javafakerUrl});
                compiledClass = loader.loadClass("FrFunction");
            }
        } catch (Exception e) {
            // 编译失败
            LOG.warn(e);
        }
    }

    /**
     * Same compile-and-load steps as compileFunction, but working in the project's base directory.
     */
    public static void compileProjectFunction(String functionCode,boolean refresh,Project project)  {
        String compileDirPath = project.getBasePath() + "/.fastRequest/config/compile";
        File compileDir = new File(compileDirPath);
        try {
            // When refresh is false, functionCode is ignored and whatever FrFunction.java is
            // already in the project compile directory is recompiled.
            if (refresh) {
                FileUtil.writeBytes(functionCode.getBytes(), compileDirPath+"/FrFunction.java");
            }

            String javafakerPath = PathManager.getPluginsDir().toString() + "/" +
                    Objects.requireNonNull(PluginManagerCore.getPlugin(PluginId.getId("io.github.zenvavan.FastRequest"))).getName()
                    + "/lib/javafaker-1.0.2.jar";
            String javac = System.getProperties().getProperty("java.home") + "/bin/javac";
            int result = new ProcessBuilder(javac, "-classpath", javafakerPath, "FrFunction.java")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .directory(compileDir).start().waitFor();
            if (result != 0) {
                LOG.error("Function code compilation failed");
            } else {
                URL urlDir = compileDir.toURI().toURL();
                URL javafakerUrl = new File(javafakerPath).toURI().toURL();
                URLClassLoader loader = new URLClassLoader(new URL[]{urlDir, javafakerUrl});
                compiledClass = loader.loadClass("FrFunction");
            }
        } catch (Exception e) {
            // 编译失败
            LOG.warn(e);
        }
    }

}
