/*
 * Tree node that holds a module name as its String value and shows the module icon whether
 * expanded or collapsed.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import icons.PluginIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class ModuleTreeNode extends ApiTreeNode<String> {

	public ModuleTreeNode(String value) {
		super(value);
	}

	@Nullable
	@Override
	public Icon getIcon(boolean expanded) {
		return PluginIcons.MODULE;
	}
}
