package io.github.zenvavan.plugin.fastrequest.cofig;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A parameter group in the tree table of ParamGroupDialog, shown by its name.
 */
public class ParamGroupNode extends DefaultMutableTreeNode {

    private String name;

    public ParamGroupNode() {
    }

    public ParamGroupNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The tree shows only the name. A node made without one shows null until setName is
        // called.
        return name;
    }
}
