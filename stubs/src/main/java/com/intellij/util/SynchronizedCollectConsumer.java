// Stand-in for the IDE's class com.intellij.util.SynchronizedCollectConsumer.
package com.intellij.util;

import java.util.Collection;

/**
 * A CollectConsumer that several threads may feed.
 */
public class SynchronizedCollectConsumer<T> extends CollectConsumer<T> {

    public SynchronizedCollectConsumer(Collection<T> result) {
        super(result);
    }

    @Override
    public synchronized void consume(T t) {
        super.consume(t);
    }
}
