// Stand-in for the IDE's class com.intellij.openapi.actionSystem.LangDataKeys.
package com.intellij.openapi.actionSystem;

/**
 * The data keys of the language support; the common keys (PROJECT...) are the same keys.
 */
public class LangDataKeys extends CommonDataKeys {
}
