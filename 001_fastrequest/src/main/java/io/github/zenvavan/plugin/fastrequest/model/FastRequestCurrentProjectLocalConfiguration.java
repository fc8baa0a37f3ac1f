package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Project settings kept on this machine only, the state of
 * FastRequestCurrentProjectLocalConfigComponent; the shared ones live in
 * FastRequestCurrentProjectShareConfiguration.
 */
public class FastRequestCurrentProjectLocalConfiguration implements Serializable {
    private String enableEnv;
    private String enableProject;
    private String domain;
    private String currentParamGroup;
    /**
     * The class icon, method icon and tool window settings share the same defaults: animation on
     * and color "21d789".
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
     * Starts empty rather than null, so callers can add cookies without a null check.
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
    /**
     * 0 until the values were copied once from the legacy FastRequestCurrentProjectConfiguration,
     * then 1.
     */
    private Integer initFlag = 0;
    /**
     * Starts empty rather than null. Each HeaderPreset keeps its own header list.
     */
    private List<HeaderPreset> headerPresets = new ArrayList<>();
    /**
     * Line continuation of copied cURL commands: a backslash (sh), "^" (cmd) or "`" (PowerShell).
     */
    private String curlLineChar = "\\";
    /**
     * Path put into mocked upload-file parameters; may be null.
     */
    private String defaultUploadFilePath;
    /**
     * Folder of exported API documents; when blank or missing, a fastRequestExport folder in the
     * project is used.
     */
    private String exportPath;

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

    /**
     * Six hex digits. For example, "21d789" is red 0x21 (33), green 0xd7 (215) and blue 0x89
     * (137).
     */
    public String getClassIconColor() {
        return classIconColor;
    }

    /**
     * Give six hex digits without "#", in the same form as the default.
     */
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

    public List<DataMapping> getCookieList() {
        return cookieList;
    }

    public void setCookieList(List<DataMapping> cookieList) {
        this.cookieList = cookieList;
    }

    /**
     * Only 0, 1 and 2 have a combo box entry. The default 0 selects the first entry.
     */
    public Integer getHeaderStrategyId() {
        return headerStrategyId;
    }

    public void setHeaderStrategyId(Integer headerStrategyId) {
        this.headerStrategyId = headerStrategyId;
    }

    public Boolean getIgnoreDomain() {
        return ignoreDomain;
    }

    /**
     * This is a boxed Boolean, and unboxing a null throws, so pass false rather than null.
     */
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

    public Integer getInitFlag() {
        return initFlag;
    }

    public void setInitFlag(Integer initFlag) {
        this.initFlag = initFlag;
    }

    public List<HeaderPreset> getHeaderPresets() {
        return headerPresets;
    }

    public void setHeaderPresets(List<HeaderPreset> headerPresets) {
        this.headerPresets = headerPresets;
    }

    /**
     * The default backslash is the sh form. Commands for cmd need "^", and commands for PowerShell
     * need "`".
     */
    public String getCurlLineChar() {
        return curlLineChar;
    }

    public void setCurlLineChar(String curlLineChar) {
        this.curlLineChar = curlLineChar;
    }

    public String getDefaultUploadFilePath() {
        return defaultUploadFilePath;
    }

    public void setDefaultUploadFilePath(String defaultUploadFilePath) {
        this.defaultUploadFilePath = defaultUploadFilePath;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }
}
