package io.github.zenvavan.plugin.fastrequest.openapi;

/**
 * The operations of one path of an OpenAPI document (an entry of Paths).
 */
public class PathItem {
}
