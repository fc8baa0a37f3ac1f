package io.github.zenvavan.plugin.fastrequest.apifox.req;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * An Apifox HTTP API definition, sent whole as the JSON body of a create or update.
 */
public class ApiDetailReq extends ApifoxApiParam {
    /**
     * Name shown for the API in Apifox. All fields here and the inherited ids go into the JSON
     * body; the token does not.
     */
    private String name;
    /**
     * Lower-case HTTP method, e.g. "get".
     */
    private String method;
    /**
     * Request path, sent as given; nothing here joins or normalises slashes.
     */
    private String path;
    /**
     * Parameters by place, e.g. "path", each a list of name, type and required.
     */
    private JSONObject parameters;
    /**
     * Body type and, for JSON, its JSON schema.
     */
    private JSONObject requestBody;
    /**
     * Responses by status code, each with its JSON schema.
     */
    private List<JSONObject> responses;
    /**
     * Apifox API status, e.g. "developing"; null leaves it unchanged on update.
     */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JSONObject getParameters() {
        return parameters;
    }

    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    public JSONObject getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(JSONObject requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Returns the list itself, so a change to it changes what is sent.
     */
    public List<JSONObject> getResponses() {
        return responses;
    }

    public void setResponses(List<JSONObject> responses) {
        this.responses = responses;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
