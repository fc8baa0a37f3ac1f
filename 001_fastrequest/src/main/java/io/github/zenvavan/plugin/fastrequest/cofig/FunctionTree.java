package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ui.treeStructure.Tree;

/**
 * The tree of the plugin's popups and pickers, filled by its callers.
 */
public class FunctionTree extends Tree {
}
