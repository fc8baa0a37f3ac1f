// Stand-in for the IDE's interface com.intellij.util.ui.ElementProducer.
package com.intellij.util.ui;

/**
 * Empty here; the IDE's interface declares createElement and canCreateElement.
 */
public interface ElementProducer<E> {
}
