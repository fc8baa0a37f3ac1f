package io.github.zenvavan.plugin.fastrequest.openapi;

/**
 * One response of an OpenAPI operation (an entry of Responses).
 */
public class Response {
}
