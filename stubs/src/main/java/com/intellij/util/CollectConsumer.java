// Stand-in for the IDE's class com.intellij.util.CollectConsumer.
package com.intellij.util;

import java.util.Collection;

/**
 * Adds what it consumes to a collection.
 */
public class CollectConsumer<T> implements Consumer<T> {

    private final Collection<T> result;

    public CollectConsumer(Collection<T> result) {
        this.result = result;
    }

    @Override
    public void consume(T t) {
        result.add(t);
    }
}
