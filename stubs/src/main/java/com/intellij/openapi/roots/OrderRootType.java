// Stand-in for the IDE's class com.intellij.openapi.roots.OrderRootType.
package com.intellij.openapi.roots;

/**
 * A kind of root of a library: its classes, sources or docs.
 */
public class OrderRootType {

    /**
     * This stub has only this kind; the IDE also has SOURCES and DOCUMENTATION.
     */
    public static final OrderRootType CLASSES = new OrderRootType("CLASSES");

    private final String name;

    private OrderRootType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
