// Stand-in for the IDE's class com.intellij.ide.util.gotoByName.ChooseByNameBase.
package com.intellij.ide.util.gotoByName;

/**
 * The IDE's older goto popup; the plugin names it only in methods nothing calls.
 */
public abstract class ChooseByNameBase {
}
