/*
 * Evaluates a Groovy script in the caller's shell and writes any exception's message to the
 * console as an error line instead of rethrowing it.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import groovy.lang.GroovyShell;

import io.github.zenvavan.plugin.fastrequest.core.Console;

public class ScriptRunner {

    /**
     * 运行脚本
     *
     * @param script 脚本
     */
    public static void runScript(GroovyShell shell, String script, Console console) {
        try {
            shell.evaluate(script); // 执行脚本
        } catch (Exception e) {
            // 如果执行脚本时发生错误，打印错误信息到 Console
            console.error(e.getMessage() + "\n");
        }
    }
}
