/*
 * Mutable holder of connection settings: base URL, workspace, environment, tokens, timeout, proxy
 * and API prefix. It is read and written through plain accessors, with no validation.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

public class PostmanClient {
	/**
	 * baseUrl and workspaceId start as empty strings, while every other field stays null until it
	 * is set.
	 */
	private String baseUrl = "";
	private String  workspaceId       ="";
	/**
	 * env is exposed through getEnvironment and setEnvironment, not under its field name.
	 */
	private String env;
	private String  authToken;
	/**
	 * timeout is kept as a String, and no numeric check is made here.
	 */
	private String  timeout;
	private String  proxyHost;
	private String  apiPrefix;
	private String  token;
	private String  environmentId;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String getEnvironment() {
		return env;
	}

	public void setEnvironment(String env) {
		this.env = env;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getApiPrefix() {
		return apiPrefix;
	}

	public void setApiPrefix(String apiPrefix) {
		this.apiPrefix = apiPrefix;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEnvironmentId() {
		return environmentId;
	}

	public void setEnvironmentId(String environmentId) {
		this.environmentId = environmentId;
	}
}
