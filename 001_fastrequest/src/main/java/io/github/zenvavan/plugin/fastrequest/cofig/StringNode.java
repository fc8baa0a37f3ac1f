/*
 * A tree node that holds a plain string as its value.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class StringNode extends ApiTreeNode<String> {
    public StringNode(String str) {
        super(str);
    }
}
