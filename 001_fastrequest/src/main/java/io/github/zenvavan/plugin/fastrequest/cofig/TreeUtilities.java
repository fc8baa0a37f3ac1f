/*
 * Expands or collapses a Swing tree node together with its whole subtree.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtilities {
    /**
     * Depth-first recursion: every descendant is expanded or collapsed before `treePath` itself,
     * so the deepest paths are handled first and the given node last.
     */
    public static void setExpandedRecursively(JTree tree, TreePath treePath, boolean expand) {
        TreeNode node = (TreeNode) treePath.getLastPathComponent();

        if (node.getChildCount() >= 0) {
            Enumeration enumeration = node.children();
            while (enumeration.hasMoreElements()) {
                TreeNode n = (TreeNode) enumeration.nextElement();
                TreePath path = treePath.pathByAddingChild(n);
                setExpandedRecursively(tree, path, expand);
            }
        }

        if (expand) {
            tree.expandPath(treePath);
        } else {
            tree.collapsePath(treePath);
        }
    }
}
