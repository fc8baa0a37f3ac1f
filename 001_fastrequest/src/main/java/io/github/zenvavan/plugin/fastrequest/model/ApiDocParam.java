/*
 * Carries the values of one request to the API document templates, filled through setters and read
 * back through getters with no logic in between. Every field starts as null, so a template sees
 * null for any value the caller never set. The setters keep the references they are given, so a
 * list passed in stays shared with the caller, and later changes to that list show through the
 * getter.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.util.List;

/**
 * Values of one request for the API document templates; each property is a template variable of the
 * same name.
 */
public class ApiDocParam {
    private String methodDescription;
    private String url;
    /**
     * Kept apart from url as its own string, so setting one never changes the other; a caller that
     * needs both must set both.
     */
    private String originUrl;
    /**
     * GitSyncModel naming policy, "byDoc" or "byMethodName".
     */
    private String namingPolicy;
    /**
     * Plain strings with no check: methodName and methodType reach the templates exactly as set,
     * including null or empty text.
     */
    private String methodName;
    private String methodType;
    /**
     * Headers are DataMapping rows, each with its own enabled flag, while the four parameter lists
     * below use ParamKeyValue. Nothing here filters on that flag, so disabled rows reach the
     * templates unless the caller drops them first.
     */
    private List<DataMapping> headerList;
    private List<ParamKeyValue> pathKeyValueList;
    private List<ParamKeyValue> urlParamsKeyValueList;
    private List<ParamKeyValue> multipartKeyValueList;
    private List<ParamKeyValue> urlEncodedKeyValueList;
    /**
     * The JSON body and its document form are held as finished text; this class does not parse,
     * format or check either of them.
     */
    private String jsonParam;
    private String jsonParamDocument;
    /**
     * The response example and return document are likewise stored as finished strings, and null
     * stays null.
     */
    private String responseExample;
    private String returnDocument;

    public String getMethodDescription() {
        return methodDescription;
    }

    public void setMethodDescription(String methodDescription) {
        this.methodDescription = methodDescription;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getNamingPolicy() {
        return namingPolicy;
    }

    public void setNamingPolicy(String namingPolicy) {
        this.namingPolicy = namingPolicy;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public List<DataMapping> getHeaderList() {
        return headerList;
    }

    /**
     * Stores the given list itself, not a copy; null is accepted and stays null.
     */
    public void setHeaderList(List<DataMapping> headerList) {
        this.headerList = headerList;
    }

    public List<ParamKeyValue> getPathKeyValueList() {
        return pathKeyValueList;
    }

    public void setPathKeyValueList(List<ParamKeyValue> pathKeyValueList) {
        this.pathKeyValueList = pathKeyValueList;
    }

    public List<ParamKeyValue> getUrlParamsKeyValueList() {
        return urlParamsKeyValueList;
    }

    public void setUrlParamsKeyValueList(List<ParamKeyValue> urlParamsKeyValueList) {
        this.urlParamsKeyValueList = urlParamsKeyValueList;
    }

    public List<ParamKeyValue> getMultipartKeyValueList() {
        return multipartKeyValueList;
    }

    public void setMultipartKeyValueList(List<ParamKeyValue> multipartKeyValueList) {
        this.multipartKeyValueList = multipartKeyValueList;
    }

    public List<ParamKeyValue> getUrlEncodedKeyValueList() {
        return urlEncodedKeyValueList;
    }

    public void setUrlEncodedKeyValueList(List<ParamKeyValue> urlEncodedKeyValueList) {
        this.urlEncodedKeyValueList = urlEncodedKeyValueList;
    }

    public String getJsonParam() {
        return jsonParam;
    }

    public void setJsonParam(String jsonParam) {
        this.jsonParam = jsonParam;
    }

    public String getJsonParamDocument() {
        return jsonParamDocument;
    }

    public void setJsonParamDocument(String jsonParamDocument) {
        this.jsonParamDocument = jsonParamDocument;
    }

    public String getResponseExample() {
        return responseExample;
    }

    public void setResponseExample(String responseExample) {
        this.responseExample = responseExample;
    }

    public String getReturnDocument() {
        return returnDocument;
    }

    public void setReturnDocument(String returnDocument) {
        this.returnDocument = returnDocument;
    }
}
