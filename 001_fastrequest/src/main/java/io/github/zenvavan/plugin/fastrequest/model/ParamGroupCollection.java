/*
 * Stores a saved request as a serializable bean of strings plus one ordered map for the response
 * type. Unlike ParamGroup, it keeps the request body as JSON text in jsonDocument instead of path,
 * request and body parameter maps, and it has no module, filePath or multipart flag. The class
 * description is named classDescription here but clasDescription in ParamGroup, so a copy that
 * matches property names would not carry it over.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The request stored in a CollectionDetail; ParamGroupConverter turns it into a ParamGroup.
 */
public class ParamGroupCollection implements Serializable {
    /**
     * All string fields start null; only returnTypeParamMap has a default.
     */
    private String originUrl;
    private String url;
    private String methodType;
    private String postType;
    private String methodDescription;
    private String classDescription;
    private String className;
    private String method;
    /**
     * Response document as JSON text.
     */
    private String returnDocument;
    /**
     * Request body document as JSON text.
     */
    private String jsonDocument;
    private String tempId;
    private String preScript;
    private String postScript;
    /**
     * Ordered like ParamGroup's maps, and its setter requires a LinkedHashMap, so the insertion
     * order of response fields is kept.
     */
    private LinkedHashMap<String, Object> returnTypeParamMap = new LinkedHashMap<>();

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getMethodDescription() {
        return methodDescription;
    }

    public void setMethodDescription(String methodDescription) {
        this.methodDescription = methodDescription;
    }

    public String getClassDescription() {
        return classDescription;
    }

    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getReturnDocument() {
        return returnDocument;
    }

    public void setReturnDocument(String returnDocument) {
        this.returnDocument = returnDocument;
    }

    public String getJsonDocument() {
        return jsonDocument;
    }

    public void setJsonDocument(String jsonDocument) {
        this.jsonDocument = jsonDocument;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getPreScript() {
        return preScript;
    }

    public void setPreScript(String preScript) {
        this.preScript = preScript;
    }

    public String getPostScript() {
        return postScript;
    }

    public void setPostScript(String postScript) {
        this.postScript = postScript;
    }

    /**
     * Returns the live map, not a copy.
     */
    public LinkedHashMap<String, Object> getReturnTypeParamMap() {
        return returnTypeParamMap;
    }

    /**
     * Stores the given map by reference; a null argument replaces the empty default, so readers of
     * getReturnTypeParamMap would then need a check.
     */
    public void setReturnTypeParamMap(LinkedHashMap<String, Object> returnTypeParamMap) {
        this.returnTypeParamMap = returnTypeParamMap;
    }
}
