/*
 * Tree node for a team entry that wraps any source object and shows the team icon whether or not
 * the node is a leaf.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import icons.PluginIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApifoxTeamNode extends ApiTreeNode {
    public ApifoxTeamNode(@NotNull Object source) {
        super(source);
    }

    @Override
    public @Nullable Icon getIcon(boolean leaf) {
        return PluginIcons.TEAM;
    }
}
