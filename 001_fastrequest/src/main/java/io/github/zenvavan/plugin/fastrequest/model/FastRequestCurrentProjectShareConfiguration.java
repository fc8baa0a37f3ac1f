/*
 * Holds project-wide settings meant to be shared: default headers and URL and form parameter
 * lists, a URL suffix, pre and post scripts, the Git sync model, an API document template, project
 * and environment names, grouped data, ignored field names and export settings. It is a plain
 * Serializable bean. Every field starts non-null with an empty or default value, and each has one
 * getter and one setter that perform no validation or copying.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * share configuration for current project
 */
public class FastRequestCurrentProjectShareConfiguration implements Serializable {
    /**
     * Headers use DataMapping entries, while the two parameter lists below use ParamKeyValueString
     * entries.
     */
    private List<DataMapping> headerList = new ArrayList<>();
    private List<ParamKeyValueString> urlParamsKeyValueList = new ArrayList<>();
    private List<ParamKeyValueString> urlEncodedKeyValueList = new ArrayList<>();
    private String urlSuffix = "";
    private String searchTruncatedCode = "";
    private String preScript = "";
    private String postScript = "";
    /**
     * Created eagerly, like apifoxSetting, so a freshly built configuration never returns null
     * here unless a setter stores null.
     */
    private GitSyncModel syncModel = new GitSyncModel();
    /**
     * Velocity-style template for a Markdown API document: when namingPolicy equals 'byDoc' the
     * heading is the method description, otherwise the method name plus a description block. Each
     * #foreach emits one table row per entry of headerList, pathKeyValueList,
     * urlParamsKeyValueList, urlEncodedKeyValueList and multipartKeyValueList. In Velocity,
     * $!{...} prints nothing for an unset value, whereas plain references such as ${jsonParam} and
     * ${methodDescription} print as written.
     */
    private String apiDocTemplate = "#if (${namingPolicy}=='byDoc')\n$H1 ${methodDescription}\n#else\n$H1 $!{methodName}\n\n$H3 Method description\n\n```\n$!{methodDescription}\n```\n#end\n\n> URL: $!{url}\n>\n> Origin Url: $!{originUrl}\n>\n> Type: $!{methodType}\n\n\n$H3 Request headers\n\n|Header Name| Header Value|\n|---------|------|\n#foreach( $h in ${headerList})\n|$h.type|$h.value|\n#end\n\n$H3 Parameters\n\n$H5 Path parameters\n\n| Parameter | Type | Value | Description |\n|---------|------|------|------------|\n#foreach( $node in ${pathKeyValueList})\n|$node.key|$!{node.type}|$!{node.value}|$!{node.comment}|\n#end\n\n\n$H5 URL parameters\n\n|Required| Parameter | Type | Value | Description |\n|---------|---------|------|------|------------|\n#foreach( $node in ${urlParamsKeyValueList})\n|$!{node.enabled}|$!{node.key}|$!{node.type}|$!{node.value}|$!{node.comment}|\n#end\n\n\n$H5 Body parameters\n\n$H6 JSON\n\n```\n${jsonParam}\n```\n\n$H6 JSON document\n\n```\n${jsonParamDocument}\n```\n\n\n$H5 Form URL-Encoded\n|Required| Parameter | Type | Value | Description |\n|---------|---------|------|------|------------|\n#foreach( $node in ${urlEncodedKeyValueList})\n|$!{node.enabled}|$!{node.key}|$!{node.type}|$!{node.value}|$!{node.comment}|\n#end\n\n\n$H5 Multipart\n|Required | Parameter | Type | Value | Description |\n|---------|---------|------|------|------------|\n#foreach( $node in ${multipartKeyValueList})\n|$!{node.enabled}|$!{node.key}|$!{node.type}|$!{node.value}|$!{node.comment}|\n#end\n\n\n$H3 Response\n\n$H5 Response example\n\n```\n$!{responseExample}\n```\n\n$H5 Response document\n```\n$!{returnDocument}\n```\n\n\n";
    private List<String> projectList = new ArrayList<>();
    private List<String> envList = new ArrayList<>();
    private List<NameGroup> dataList = new ArrayList<>();
    /**
     * Boxed like syncPmAfterSave below, so a setter can store null even though the default is not.
     */
    private Integer maxDescriptionLength = -1;
    private String pmCollectionId = "";
    private String workspaceId = "";
    private Boolean syncPmAfterSave = false;
    private List<String> ignoreParseFieldList = new ArrayList<>();
    private ApifoxSetting apifoxSetting = new ApifoxSetting();

    /**
     * Getters return the stored list itself and setters keep the list passed in, so a change made
     * through either side changes this configuration.
     */
    public List<DataMapping> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<DataMapping> headerList) {
        this.headerList = headerList;
    }

    public List<ParamKeyValueString> getUrlParamsKeyValueList() {
        return urlParamsKeyValueList;
    }

    public void setUrlParamsKeyValueList(List<ParamKeyValueString> urlParamsKeyValueList) {
        this.urlParamsKeyValueList = urlParamsKeyValueList;
    }

    public List<ParamKeyValueString> getUrlEncodedKeyValueList() {
        return urlEncodedKeyValueList;
    }

    public void setUrlEncodedKeyValueList(List<ParamKeyValueString> urlEncodedKeyValueList) {
        this.urlEncodedKeyValueList = urlEncodedKeyValueList;
    }

    public String getUrlSuffix() {
        return urlSuffix;
    }

    public void setUrlSuffix(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }

    public String getSearchTruncatedCode() {
        return searchTruncatedCode;
    }

    public void setSearchTruncatedCode(String searchTruncatedCode) {
        this.searchTruncatedCode = searchTruncatedCode;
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

    public GitSyncModel getSyncModel() {
        return syncModel;
    }

    public void setSyncModel(GitSyncModel syncModel) {
        this.syncModel = syncModel;
    }

    public List<String> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<String> projectList) {
        this.projectList = projectList;
    }

    public List<String> getEnvList() {
        return envList;
    }

    public void setEnvList(List<String> envList) {
        this.envList = envList;
    }

    public List<NameGroup> getDataList() {
        return dataList;
    }

    public void setDataList(List<NameGroup> dataList) {
        this.dataList = dataList;
    }

    public Integer getMaxDescriptionLength() {
        return maxDescriptionLength;
    }

    public void setMaxDescriptionLength(Integer maxDescriptionLength) {
        this.maxDescriptionLength = maxDescriptionLength;
    }

    /**
     * Returns the stored template, which is the built-in default until setApiDocTemplate replaces
     * it.
     */
    public String getApiDocTemplate() {
        return apiDocTemplate;
    }

    public void setApiDocTemplate(String apiDocTemplate) {
        this.apiDocTemplate = apiDocTemplate;
    }

    public String getPmCollectionId() {
        return pmCollectionId;
    }

    public void setPmCollectionId(String pmCollectionId) {
        this.pmCollectionId = pmCollectionId;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public Boolean getSyncPmAfterSave() {
        return syncPmAfterSave;
    }

    public void setSyncPmAfterSave(Boolean syncPmAfterSave) {
        this.syncPmAfterSave = syncPmAfterSave;
    }

    public List<String> getIgnoreParseFieldList() {
        return ignoreParseFieldList;
    }

    public void setIgnoreParseFieldList(List<String> ignoreParseFieldList) {
        this.ignoreParseFieldList = ignoreParseFieldList;
    }

    public ApifoxSetting getApifoxSetting() {
        return apifoxSetting;
    }

    public void setApifoxSetting(ApifoxSetting apifoxSetting) {
        this.apifoxSetting = apifoxSetting;
    }
}
