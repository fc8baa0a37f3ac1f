package io.github.zenvavan.plugin.fastrequest.cofig;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtils {

    /**
     * Children are handled before this path, so a collapse closes the whole subtree before its
     * root. A leaf just gets expanded or collapsed.
     */
    public static void setSubtreeExpanded(JTree tree, TreePath path, boolean expanded) {
        TreeNode node = (TreeNode) path.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration enumeration = node.children(); enumeration.hasMoreElements(); ) {
                TreeNode n = (TreeNode) enumeration.nextElement();
                TreePath pathObj = path.pathByAddingChild(n);
                setSubtreeExpanded(tree, pathObj, expanded);
            }
        }
        if (expanded) {
            tree.expandPath(path);
        } else {
            tree.collapsePath(path);
        }
    }
}
