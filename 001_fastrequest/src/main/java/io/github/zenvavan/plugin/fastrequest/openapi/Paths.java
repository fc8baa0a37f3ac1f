/*
 * Insertion-ordered map of PathItem by path; adding an existing path replaces its item.
 */
package io.github.zenvavan.plugin.fastrequest.openapi;

import java.util.LinkedHashMap;

public class Paths extends LinkedHashMap<String, PathItem> {

    public Paths addPathItem(String path, PathItem pathItem) {
        this.put(path, pathItem);
        return this;
    }

}
