/*
 * Describes one request as a serializable bean: string fields for its identity, URL and documents,
 * a multipart flag, and four insertion-ordered parameter maps. Getters hand out the stored objects
 * themselves, and setters replace them without copying or checks. The maps a caller gets back are
 * therefore the ones this object holds, and edits to them change the request in place.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The request shown in the Request tab, built by the parsers; the state of
 * FastRequestCurrentParamGroupComponent. The parameter maps hold ParamKeyValue values by name.
 */
public class ParamGroup implements Serializable {
    /**
     * Qualified name of the class.
     */
    private String className;
    /**
     * Method name.
     */
    private String method;
    /**
     * tempId, filePath and the URL and type strings below have no default and stay null until set.
     */
    private String tempId;
    private String filePath;
    /**
     * URL as written in the mapping annotations.
     */
    private String originUrl;
    private String url;
    private String methodType;
    private String postType;
    private String methodDescription;
    /**
     * Description of the class. The name is spelled this way in every caller.
     */
    private String clasDescription;
    private String module;
    private String returnDocument;
    private String preScript;
    private String postScript;
    /**
     * Boxed and defaulting to false; setMultipartFlag(null) makes it null, which throws if
     * unboxed.
     */
    private Boolean multipartFlag = false;
    /**
     * LinkedHashMap keeps insertion order, so parameters are listed in the order they were put.
     * The setter takes only a LinkedHashMap, so a plain HashMap that would lose that order cannot
     * be passed in.
     */
    private LinkedHashMap<String, Object> pathParamMap = new LinkedHashMap<>();
    private LinkedHashMap<String, Object> requestParamMap = new LinkedHashMap<>();
    private LinkedHashMap<String, Object> bodyParamMap = new LinkedHashMap<>();
    /**
     * Holds the response side in the same name-keyed, ordered form as the three request maps.
     */
    private LinkedHashMap<String, Object> responseParamMap = new LinkedHashMap<>();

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

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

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

    /**
     * The getter and setter keep the single-s spelling of the field, so the bean property derived
     * from them is named clasDescription.
     */
    public String getClasDescription() {
        return clasDescription;
    }

    public void setClasDescription(String clasDescription) {
        this.clasDescription = clasDescription;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getReturnDocument() {
        return returnDocument;
    }

    public void setReturnDocument(String returnDocument) {
        this.returnDocument = returnDocument;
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

    public Boolean getMultipartFlag() {
        return multipartFlag;
    }

    public void setMultipartFlag(Boolean multipartFlag) {
        this.multipartFlag = multipartFlag;
    }

    /**
     * Returns the live map; putting a parameter into it changes this request without a setter
     * call.
     */
    public LinkedHashMap<String, Object> getPathParamMap() {
        return pathParamMap;
    }

    /**
     * Stores the given map by reference; passing null leaves later readers of getPathParamMap to
     * handle null instead of an empty map.
     */
    public void setPathParamMap(LinkedHashMap<String, Object> pathParamMap) {
        this.pathParamMap = pathParamMap;
    }

    public LinkedHashMap<String, Object> getRequestParamMap() {
        return requestParamMap;
    }

    public void setRequestParamMap(LinkedHashMap<String, Object> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public LinkedHashMap<String, Object> getBodyParamMap() {
        return bodyParamMap;
    }

    public void setBodyParamMap(LinkedHashMap<String, Object> bodyParamMap) {
        this.bodyParamMap = bodyParamMap;
    }

    public LinkedHashMap<String, Object> getResponseParamMap() {
        return responseParamMap;
    }

    public void setResponseParamMap(LinkedHashMap<String, Object> responseParamMap) {
        this.responseParamMap = responseParamMap;
    }
}
