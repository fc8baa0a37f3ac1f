// Stand-in for the Properties plugin's class com.intellij.lang.properties.psi.impl.PropertyKeyImpl.
package com.intellij.lang.properties.psi.impl;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * The key of a property, a leaf.
 */
public class PropertyKeyImpl extends LeafPsiElement {

    public PropertyKeyImpl(IElementType type, CharSequence text) {
        super(type, text);
    }
}
