/*
 * Holds the plugin's application-wide settings as one mutable bean: service tokens and keys,
 * behaviour flags, timeouts, type-to-mock mappings, random-string options, global environments and
 * host groups, usage statistics, URL replacements, custom functions and one flag entry per action.
 * Every Boolean, Integer and collection field has an initialiser, while the tokens, domain,
 * enableEnv, statisticsDate and the per-action configs start as null. Getters return the stored
 * objects, not copies, so adding to a returned list or map changes the settings in place.
 * defaultSearchKind is the only method with logic.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Application-wide settings, the state of FastRequestComponent. Callers change the returned object
 * in place and unbox its Boolean and Integer values, so none of them starts as null.
 */
public class FastRequestConfiguration implements Serializable {
    /**
     * Token for the API-doc Git sync. It is kept here, at application level, and not in the shared
     * project JSON file.
     */
    private String gitSyncToken;
    /**
     * Starts true; keep it non-null when setting it, since callers unbox it.
     */
    private Boolean globalAnimateFlag = true;
    /**
     * How often the CodeGeeX prompt was shown; it is no longer shown once the count is above 3.
     */
    private Integer codegeexPromptCount = 0;
    /**
     * The service tokens start as null, unlike openAiApiKey, which starts as "", so a missing
     * token here reads as null rather than empty text.
     */
    private String apifoxToken;
    private String postmanToken;
    /**
     * Has no default and stays null until set.
     */
    private String domain;
    /**
     * Environment selected before the project-local config existed; it seeds the local enableEnv
     * once.
     */
    private String enableEnv;
    /**
     * Whether the EULA was accepted. The name is spelled this way in every caller.
     */
    private Boolean eual = false;
    /**
     * Search Everywhere scopes by Constant.SearchScopeConfig name. Callers unbox the INTERFACE and
     * CLASS entries, so both keys must always be present.
     */
    private LinkedHashMap<String, Boolean> searchKind = defaultSearchKind();
    /**
     * These three flags have fixed starting values, so a fresh instance never holds null in them.
     */
    private Boolean autoStoreCookie = true;
    private Boolean autoUpdate = true;
    private Boolean mainHorizontal = false;
    /**
     * Whether host groups are filled from application.yml/properties automatically.
     */
    private Boolean autoDomainFlag = false;
    /**
     * Also given fixed starting values, false and true, so unboxing a fresh instance cannot meet
     * null.
     */
    private Boolean useSmartHttpIcon = false;
    private Boolean showMainToolwindowWhenAction = true;
    /**
     * Connection timeout of sent requests, in seconds; the settings page accepts any non-negative
     * value.
     */
    private Integer connectionTimeout = 10;
    /**
     * Read timeout of sent requests, in seconds; the settings page accepts any non-negative value.
     */
    private Integer readTimeout = 60;
    /**
     * Starts as "" rather than null, so isEmpty works on a fresh instance without a null check.
     */
    private String openAiApiKey = "";
    /**
     * When false, the parsers leave request and body parameters empty.
     */
    private Boolean generateParamFlag = true;
    /**
     * Parameter types the parsers skip, matched on DataMapping.type against the canonical type
     * text.
     */
    private List<DataMapping> ignoreDataMappingList = new ArrayList<>();
    /**
     * Type name to mock JSON, set by the user.
     */
    private List<DataMapping> customDataMappingList = new ArrayList<>();
    /**
     * Type name to mock literal, used when no custom mapping matches.
     */
    private List<DataMapping> defaultDataMappingList = new ArrayList<>(List.of(
            new DataMapping("int", "1"), new DataMapping("java.lang.Integer", "1"),
            new DataMapping("long", "1"), new DataMapping("java.lang.Long", "1"),
            new DataMapping("short", "1"), new DataMapping("java.lang.Short", "1"),
            new DataMapping("byte", "1"), new DataMapping("java.lang.Byte", "1"),
            new DataMapping("double", "1.0"), new DataMapping("java.lang.Double", "1.0"),
            new DataMapping("float", "1.0"), new DataMapping("java.lang.Float", "1.0"),
            new DataMapping("java.math.BigDecimal", "1.0"), new DataMapping("java.math.BigInteger", "1"),
            new DataMapping("boolean", "true"), new DataMapping("java.lang.Boolean", "true")));
    /**
     * Length of the random part of mocked strings; callers unbox it and need at least 1.
     */
    private Integer randomStringLength = 3;
    /**
     * Alphabet used for the random part of mocked strings, as understood by RandomStringGenerator.
     */
    private String randomStringStrategy = "";
    /**
     * Put between the parameter name and the random part of mocked strings; callers need it
     * non-blank.
     */
    private String randomStringDelimiter = "_";
    /**
     * Global environment names, merged after the project ones.
     */
    private List<String> envList = new ArrayList<>();
    /**
     * Global host groups, merged after the project ones.
     */
    private List<NameGroup> dataList = new ArrayList<>();
    /**
     * Per-year usage entries, empty at first; there is no add method here, so callers add to the
     * list the getter returns.
     */
    private List<YearStatistics> statisticsList = new ArrayList<>();
    /**
     * When the usage statistics started, as "yyyy-MM-dd HH:mm:ss"; written once per installation.
     */
    private String statisticsDate;
    /**
     * URL replacement rows. Each DataMapping carries its own enabled flag, and new rows start
     * enabled; the list is empty by default.
     */
    private List<DataMapping> urlReplaceMappingList = new ArrayList<>();
    /**
     * Functions of the project's FrFunction.java, or of the bundled default, offered as {{$name}}
     * variables.
     */
    private List<CustomFunction> functionMethodList = new ArrayList<>();
    /**
     * One entry per action, and all of them are null on a fresh instance because no initialiser
     * creates them. A reader gets null until a BooleanStringConfig carrying the action id is set.
     */
    private BooleanStringConfig apisActionConfig;
    private BooleanStringConfig navigateActionConfig;
    private BooleanStringConfig apifoxRequestSyncActionConfig;
    private BooleanStringConfig apifoxEnvironmentSyncActionConfig;
    private BooleanStringConfig apifoxSyncConfigActionConfig;
    private BooleanStringConfig postmanRequestSyncActionConfig;
    private BooleanStringConfig postmanEnvironmentSyncActionConfig;
    private BooleanStringConfig postmanSyncConfigActionConfig;
    private BooleanStringConfig apiParamGroupActionConfig;
    private BooleanStringConfig navigateCurrentMethodJsonActionConfig;
    private BooleanStringConfig githubSyncActionConfig;
    private BooleanStringConfig gitlabSyncActionConfig;
    private BooleanStringConfig giteeSyncActionConfig;
    private BooleanStringConfig syncConfigActionConfig;
    private BooleanStringConfig refreshProjectConfigActionConfig;

    public String getGitSyncToken() {
        return gitSyncToken;
    }

    /**
     * Stored as given; passing null clears the token.
     */
    public void setGitSyncToken(String gitSyncToken) {
        this.gitSyncToken = gitSyncToken;
    }

    public Boolean getGlobalAnimateFlag() {
        return globalAnimateFlag;
    }

    public void setGlobalAnimateFlag(Boolean globalAnimateFlag) {
        this.globalAnimateFlag = globalAnimateFlag;
    }

    /**
     * Starts at 0 and changes only through the setter; nothing here increments it.
     */
    public Integer getCodegeexPromptCount() {
        return codegeexPromptCount;
    }

    public void setCodegeexPromptCount(Integer codegeexPromptCount) {
        this.codegeexPromptCount = codegeexPromptCount;
    }

    public String getApifoxToken() {
        return apifoxToken;
    }

    public void setApifoxToken(String apifoxToken) {
        this.apifoxToken = apifoxToken;
    }

    public String getPostmanToken() {
        return postmanToken;
    }

    public void setPostmanToken(String postmanToken) {
        this.postmanToken = postmanToken;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEnableEnv() {
        return enableEnv;
    }

    public void setEnableEnv(String enableEnv) {
        this.enableEnv = enableEnv;
    }

    /**
     * A fresh instance returns false here until setEual(true) is called.
     */
    public Boolean getEual() {
        return eual;
    }

    public void setEual(Boolean eual) {
        this.eual = eual;
    }

    /**
     * Returns the stored map, so a put through it changes the setting without a setter call.
     */
    public LinkedHashMap<String, Boolean> getSearchKind() {
        return searchKind;
    }

    /**
     * Stores the map as given, without merging it with defaultSearchKind, so the caller must
     * supply both required keys itself.
     */
    public void setSearchKind(LinkedHashMap<String, Boolean> searchKind) {
        this.searchKind = searchKind;
    }

    public Boolean getAutoStoreCookie() {
        return autoStoreCookie;
    }

    public void setAutoStoreCookie(Boolean autoStoreCookie) {
        this.autoStoreCookie = autoStoreCookie;
    }

    public Boolean getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(Boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public Boolean getMainHorizontal() {
        return mainHorizontal;
    }

    public void setMainHorizontal(Boolean mainHorizontal) {
        this.mainHorizontal = mainHorizontal;
    }

    public Boolean getAutoDomainFlag() {
        return autoDomainFlag;
    }

    public void setAutoDomainFlag(Boolean autoDomainFlag) {
        this.autoDomainFlag = autoDomainFlag;
    }

    public Boolean getUseSmartHttpIcon() {
        return useSmartHttpIcon;
    }

    public void setUseSmartHttpIcon(Boolean useSmartHttpIcon) {
        this.useSmartHttpIcon = useSmartHttpIcon;
    }

    public Boolean getShowMainToolwindowWhenAction() {
        return showMainToolwindowWhenAction;
    }

    public void setShowMainToolwindowWhenAction(Boolean showMainToolwindowWhenAction) {
        this.showMainToolwindowWhenAction = showMainToolwindowWhenAction;
    }

    public Integer getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * No range check is done here; the non-negative range is kept only by the settings page, and
     * the value is taken as seconds.
     */
    public void setConnectionTimeout(Integer connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    /**
     * Follows the same rule as the connection timeout: no check here, and the value is in seconds.
     */
    public void setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getOpenAiApiKey() {
        return openAiApiKey;
    }

    public void setOpenAiApiKey(String openAiApiKey) {
        this.openAiApiKey = openAiApiKey;
    }

    public Boolean getGenerateParamFlag() {
        return generateParamFlag;
    }

    public void setGenerateParamFlag(Boolean generateParamFlag) {
        this.generateParamFlag = generateParamFlag;
    }

    /**
     * Returns the stored list, so edits through it change the setting in place.
     */
    public List<DataMapping> getIgnoreDataMappingList() {
        return ignoreDataMappingList;
    }

    public void setIgnoreDataMappingList(List<DataMapping> ignoreDataMappingList) {
        this.ignoreDataMappingList = ignoreDataMappingList;
    }

    /**
     * Returns the stored list of user mappings. It starts empty, so on a fresh instance only the
     * default rows apply.
     */
    public List<DataMapping> getCustomDataMappingList() {
        return customDataMappingList;
    }

    public void setCustomDataMappingList(List<DataMapping> customDataMappingList) {
        this.customDataMappingList = customDataMappingList;
    }

    /**
     * Starts with 16 rows. int, long, short, byte, their wrappers and BigInteger map to "1";
     * double, float, their wrappers and BigDecimal map to "1.0"; boolean and Boolean map to
     * "true". The List.of is wrapped in an ArrayList so the list can be edited. A setter call
     * replaces it whole, and the built-in rows are not restored.
     */
    public List<DataMapping> getDefaultDataMappingList() {
        return defaultDataMappingList;
    }

    public void setDefaultDataMappingList(List<DataMapping> defaultDataMappingList) {
        this.defaultDataMappingList = defaultDataMappingList;
    }

    public Integer getRandomStringLength() {
        return randomStringLength;
    }

    /**
     * No range check is done here; callers need at least 1, so a value below 1 or null must be
     * refused before this call.
     */
    public void setRandomStringLength(Integer randomStringLength) {
        this.randomStringLength = randomStringLength;
    }

    public String getRandomStringStrategy() {
        return randomStringStrategy;
    }

    /**
     * Stored without checking it against RandomStringGenerator.
     */
    public void setRandomStringStrategy(String randomStringStrategy) {
        this.randomStringStrategy = randomStringStrategy;
    }

    public String getRandomStringDelimiter() {
        return randomStringDelimiter;
    }

    /**
     * No blank check is done here; callers rely on a non-blank delimiter, so "" or spaces must be
     * refused before this call.
     */
    public void setRandomStringDelimiter(String randomStringDelimiter) {
        this.randomStringDelimiter = randomStringDelimiter;
    }

    public List<String> getEnvList() {
        return envList;
    }

    public void setEnvList(List<String> envList) {
        this.envList = envList;
    }

    /**
     * Returns the stored list, so host groups added through it join the global set without a
     * setter call.
     */
    public List<NameGroup> getDataList() {
        return dataList;
    }

    public void setDataList(List<NameGroup> dataList) {
        this.dataList = dataList;
    }

    public List<YearStatistics> getStatisticsList() {
        return statisticsList;
    }

    /**
     * Replaces the whole statistics history at once.
     */
    public void setStatisticsList(List<YearStatistics> statisticsList) {
        this.statisticsList = statisticsList;
    }

    public String getStatisticsDate() {
        return statisticsDate;
    }

    /**
     * Stored as given, with no check of the "yyyy-MM-dd HH:mm:ss" format.
     */
    public void setStatisticsDate(String statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public List<DataMapping> getUrlReplaceMappingList() {
        return urlReplaceMappingList;
    }

    /**
     * Replacing the list drops every earlier replacement row.
     */
    public void setUrlReplaceMappingList(List<DataMapping> urlReplaceMappingList) {
        this.urlReplaceMappingList = urlReplaceMappingList;
    }

    public List<CustomFunction> getFunctionMethodList() {
        return functionMethodList;
    }

    /**
     * Replacing the list drops every earlier function entry.
     */
    public void setFunctionMethodList(List<CustomFunction> functionMethodList) {
        this.functionMethodList = functionMethodList;
    }

    public BooleanStringConfig getApisActionConfig() {
        return apisActionConfig;
    }

    /**
     * Each action-config setter stores the entry as given; the key inside it is not checked
     * against the field it lands in.
     */
    public void setApisActionConfig(BooleanStringConfig apisActionConfig) {
        this.apisActionConfig = apisActionConfig;
    }

    public BooleanStringConfig getNavigateActionConfig() {
        return navigateActionConfig;
    }

    public void setNavigateActionConfig(BooleanStringConfig navigateActionConfig) {
        this.navigateActionConfig = navigateActionConfig;
    }

    public BooleanStringConfig getApifoxRequestSyncActionConfig() {
        return apifoxRequestSyncActionConfig;
    }

    public void setApifoxRequestSyncActionConfig(BooleanStringConfig apifoxRequestSyncActionConfig) {
        this.apifoxRequestSyncActionConfig = apifoxRequestSyncActionConfig;
    }

    public BooleanStringConfig getApifoxEnvironmentSyncActionConfig() {
        return apifoxEnvironmentSyncActionConfig;
    }

    public void setApifoxEnvironmentSyncActionConfig(BooleanStringConfig apifoxEnvironmentSyncActionConfig) {
        this.apifoxEnvironmentSyncActionConfig = apifoxEnvironmentSyncActionConfig;
    }

    public BooleanStringConfig getApifoxSyncConfigActionConfig() {
        return apifoxSyncConfigActionConfig;
    }

    public void setApifoxSyncConfigActionConfig(BooleanStringConfig apifoxSyncConfigActionConfig) {
        this.apifoxSyncConfigActionConfig = apifoxSyncConfigActionConfig;
    }

    public BooleanStringConfig getPostmanRequestSyncActionConfig() {
        return postmanRequestSyncActionConfig;
    }

    public void setPostmanRequestSyncActionConfig(BooleanStringConfig postmanRequestSyncActionConfig) {
        this.postmanRequestSyncActionConfig = postmanRequestSyncActionConfig;
    }

    public BooleanStringConfig getPostmanEnvironmentSyncActionConfig() {
        return postmanEnvironmentSyncActionConfig;
    }

    public void setPostmanEnvironmentSyncActionConfig(BooleanStringConfig postmanEnvironmentSyncActionConfig) {
        this.postmanEnvironmentSyncActionConfig = postmanEnvironmentSyncActionConfig;
    }

    public BooleanStringConfig getPostmanSyncConfigActionConfig() {
        return postmanSyncConfigActionConfig;
    }

    public void setPostmanSyncConfigActionConfig(BooleanStringConfig postmanSyncConfigActionConfig) {
        this.postmanSyncConfigActionConfig = postmanSyncConfigActionConfig;
    }

    public BooleanStringConfig getApiParamGroupActionConfig() {
        return apiParamGroupActionConfig;
    }

    public void setApiParamGroupActionConfig(BooleanStringConfig apiParamGroupActionConfig) {
        this.apiParamGroupActionConfig = apiParamGroupActionConfig;
    }

    public BooleanStringConfig getNavigateCurrentMethodJsonActionConfig() {
        return navigateCurrentMethodJsonActionConfig;
    }

    public void setNavigateCurrentMethodJsonActionConfig(BooleanStringConfig navigateCurrentMethodJsonActionConfig) {
        this.navigateCurrentMethodJsonActionConfig = navigateCurrentMethodJsonActionConfig;
    }

    public BooleanStringConfig getGithubSyncActionConfig() {
        return githubSyncActionConfig;
    }

    public void setGithubSyncActionConfig(BooleanStringConfig githubSyncActionConfig) {
        this.githubSyncActionConfig = githubSyncActionConfig;
    }

    public BooleanStringConfig getGitlabSyncActionConfig() {
        return gitlabSyncActionConfig;
    }

    public void setGitlabSyncActionConfig(BooleanStringConfig gitlabSyncActionConfig) {
        this.gitlabSyncActionConfig = gitlabSyncActionConfig;
    }

    public BooleanStringConfig getGiteeSyncActionConfig() {
        return giteeSyncActionConfig;
    }

    public void setGiteeSyncActionConfig(BooleanStringConfig giteeSyncActionConfig) {
        this.giteeSyncActionConfig = giteeSyncActionConfig;
    }

    public BooleanStringConfig getSyncConfigActionConfig() {
        return syncConfigActionConfig;
    }

    public void setSyncConfigActionConfig(BooleanStringConfig syncConfigActionConfig) {
        this.syncConfigActionConfig = syncConfigActionConfig;
    }

    public BooleanStringConfig getRefreshProjectConfigActionConfig() {
        return refreshProjectConfigActionConfig;
    }

    public void setRefreshProjectConfigActionConfig(BooleanStringConfig refreshProjectConfigActionConfig) {
        this.refreshProjectConfigActionConfig = refreshProjectConfigActionConfig;
    }

    /**
     * Builds a fresh map on each call, so every instance gets its own map and a put on one never
     * shows in another. Both scopes start true, and LinkedHashMap keeps INTERFACE before CLASS
     * when iterated.
     */
    private static LinkedHashMap<String, Boolean> defaultSearchKind() {
        LinkedHashMap<String, Boolean> searchKind = new LinkedHashMap<>();
        searchKind.put("INTERFACE", true);
        searchKind.put("CLASS", true);
        return searchKind;
    }
}
