/*
 * Insertion-ordered map of Response by name; addResponse returns this, so adds can chain.
 */
package io.github.zenvavan.plugin.fastrequest.openapi;

import java.util.LinkedHashMap;

public class Responses extends LinkedHashMap<String, Response> {
    public Responses addResponse(String name, Response response) {
        this.put(name, response);
        return this;
    }
}
