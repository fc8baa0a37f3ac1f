/*
 * Holds the legacy project settings as a plain serializable bean: private fields with defaults,
 * each with a getter that returns the field itself and a setter that replaces it. No method
 * copies, validates or checks for null. Any list returned by a getter is therefore the live list
 * inside this object, and a setter can leave a field null despite its default. The fields carry no
 * logic of their own; the code that reads them decides what they mean.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Project state of earlier versions, the state of FastRequestCurrentProjectConfigComponent. It is
 * only read now: it seeds FastRequestCurrentProjectLocalConfiguration once, and the shared
 * FastRequestCurrentProjectShareConfiguration when that file is first written, so its properties
 * have the same names, types and defaults there.
 */
public class FastRequestCurrentProjectConfiguration implements Serializable {
    /**
     * Has no default, so it is null until set; the same holds for enableProject, domain and
     * currentParamGroup below.
     */
    private String enableEnv;
    private String enableProject;
    private String domain;
    private String currentParamGroup;
    /**
     * Boxed Boolean defaulting to true. The setter accepts null, so code that unboxes it in a
     * plain condition would throw a NullPointerException on a null value. The other Boolean flags
     * here behave the same way.
     */
    private Boolean classIconAnimate = true;
    /**
     * Hex color of the class gutter icon, without "#"; callers turn it into a color, so it must not
     * be null.
     */
    private String classIconColor = "21d789";
    private Boolean methodIconAnimate = true;
    /**
     * Hex color of the method gutter icon, without "#".
     */
    private String methodIconColor = "21d789";
    private Boolean toolWindowAnimate = true;
    /**
     * Hex color of the tool window icon, without "#".
     */
    private String toolWindowIconColor = "21d789";
    /**
     * Starts as an empty ArrayList rather than null, so a fresh object can be iterated or added to
     * without a check. Every list field in this class is initialized this way.
     */
    private List<DataMapping> cookieList = new ArrayList<>();
    /**
     * Header handling of the cURL import, as the index 0..2 of its combo box.
     */
    private Integer headerStrategyId = 0;
    /**
     * Whether the cURL import drops the host of the URL.
     */
    private Boolean ignoreDomain = false;
    /**
     * Number of leading path segments the cURL import drops after the host when ignoreDomain is on.
     */
    private Integer urlSpit = 0;
    private Boolean showComment = true;
    private List<DataMapping> headerList = new ArrayList<>();
    private List<ParamKeyValueString> urlParamsKeyValueList = new ArrayList<>();
    private List<ParamKeyValueString> urlEncodedKeyValueList = new ArrayList<>();
    /**
     * urlSuffix, preScript and postScript default to the empty string instead of null, so string
     * operations on a fresh object need no null check.
     */
    private String urlSuffix = "";
    private String preScript = "";
    private String postScript = "";
    /**
     * Starts as a new GitSyncModel, so its enabled and syncAfterRun flags read false and its other
     * fields read null until set.
     */
    private GitSyncModel syncModel = new GitSyncModel();
    private List<String> projectList = new ArrayList<>();
    private List<String> envList = new ArrayList<>();
    /**
     * Each NameGroup holds a name and its own list of HostGroup entries, each an environment name
     * with a URL, so this list ties names to hosts per environment.
     */
    private List<NameGroup> dataList = new ArrayList<>();

    public String getEnableEnv() {
        return enableEnv;
    }

    public void setEnableEnv(String enableEnv) {
        this.enableEnv = enableEnv;
    }

    public String getEnableProject() {
        return enableProject;
    }

    public void setEnableProject(String enableProject) {
        this.enableProject = enableProject;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCurrentParamGroup() {
        return currentParamGroup;
    }

    public void setCurrentParamGroup(String currentParamGroup) {
        this.currentParamGroup = currentParamGroup;
    }

    public Boolean getClassIconAnimate() {
        return classIconAnimate;
    }

    public void setClassIconAnimate(Boolean classIconAnimate) {
        this.classIconAnimate = classIconAnimate;
    }

    public String getClassIconColor() {
        return classIconColor;
    }

    public void setClassIconColor(String classIconColor) {
        this.classIconColor = classIconColor;
    }

    public Boolean getMethodIconAnimate() {
        return methodIconAnimate;
    }

    public void setMethodIconAnimate(Boolean methodIconAnimate) {
        this.methodIconAnimate = methodIconAnimate;
    }

    public String getMethodIconColor() {
        return methodIconColor;
    }

    public void setMethodIconColor(String methodIconColor) {
        this.methodIconColor = methodIconColor;
    }

    public Boolean getToolWindowAnimate() {
        return toolWindowAnimate;
    }

    public void setToolWindowAnimate(Boolean toolWindowAnimate) {
        this.toolWindowAnimate = toolWindowAnimate;
    }

    public String getToolWindowIconColor() {
        return toolWindowIconColor;
    }

    public void setToolWindowIconColor(String toolWindowIconColor) {
        this.toolWindowIconColor = toolWindowIconColor;
    }

    /**
     * Returns the list itself, not a copy: adding to or removing from the result changes this
     * object's state directly.
     */
    public List<DataMapping> getCookieList() {
        return cookieList;
    }

    /**
     * Keeps the passed list by reference. A null argument replaces the empty default with null, so
     * later callers of getCookieList would then need a check.
     */
    public void setCookieList(List<DataMapping> cookieList) {
        this.cookieList = cookieList;
    }

    public Integer getHeaderStrategyId() {
        return headerStrategyId;
    }

    public void setHeaderStrategyId(Integer headerStrategyId) {
        this.headerStrategyId = headerStrategyId;
    }

    public Boolean getIgnoreDomain() {
        return ignoreDomain;
    }

    public void setIgnoreDomain(Boolean ignoreDomain) {
        this.ignoreDomain = ignoreDomain;
    }

    public Integer getUrlSpit() {
        return urlSpit;
    }

    public void setUrlSpit(Integer urlSpit) {
        this.urlSpit = urlSpit;
    }

    public Boolean getShowComment() {
        return showComment;
    }

    public void setShowComment(Boolean showComment) {
        this.showComment = showComment;
    }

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

    /**
     * Stores the given model by reference, so later changes made through the caller's reference
     * are seen here too.
     */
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

    /**
     * Returns the live list; changing a NameGroup inside it also changes this state, since nothing
     * is copied.
     */
    public List<NameGroup> getDataList() {
        return dataList;
    }

    public void setDataList(List<NameGroup> dataList) {
        this.dataList = dataList;
    }
}
