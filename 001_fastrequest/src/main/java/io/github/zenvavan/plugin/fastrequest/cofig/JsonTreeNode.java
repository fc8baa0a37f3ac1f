package io.github.zenvavan.plugin.fastrequest.cofig;

import com.intellij.ui.CheckedTreeNode;

/**
 * A node of the JSON filter's check-box tree: a key, and the value when the key holds a scalar.
 */
public class JsonTreeNode extends CheckedTreeNode {

    private final String key;
    /**
     * Null for nodes made with the one-argument constructor, until setValue is called.
     */
    private Object value;

    public JsonTreeNode(String key) {
        this(key, null);
    }

    public JsonTreeNode(String key, Object value) {
        // The key is the tree node's user object, so the tree shows only the key, never the value.
        super(key);
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return key;
    }
}
