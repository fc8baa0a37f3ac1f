/*
 * Swing JTree helpers: one expands or collapses a whole subtree by walking it recursively, and the
 * other wires a single action to both a double click and the Enter key.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeUtils {

    /**
     * Recurses into every child before changing the node itself, so a collapse closes the
     * descendants first and they stay closed when the node is opened again.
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

    /**
     * Runs the action when an entry of the tree is chosen: a double click or Enter.
     */
    public static void onChoose(JTree tree, Runnable action) {
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly 2 fires, so a third click in the same burst
                // reports 3 and is ignored.
                if (e.getClickCount() == 2) {
                    action.run();
                }
            }
        });
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Fires on keyPressed, so holding Enter repeats the action with each key
                // auto-repeat.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    action.run();
                }
            }
        });
    }
}
