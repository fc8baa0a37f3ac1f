/*
 * Pushes a text file into a GitHub repository over the REST API, creating the repository and
 * branch first when they are missing. pushFile drives the order: fetchRepo, then createRepo on
 * 404; fetchBranch, then createBranch, which branches from the newest commit sha; then fetchFile
 * for the existing blob sha, and finally a PUT of the Base64 content. Every request is built by
 * createRequest, which adds the bearer token, the GitHub JSON Accept header and 10-second
 * timeouts. The fetch methods return null on 404, and any other non-2xx status is logged and
 * raised as a generic exception.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.codec.Base64;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import io.github.zenvavan.plugin.fastrequest.model.GitSyncModel;

import java.util.HashMap;
import java.util.Map;

public class GithubSyncApi {
    private static final Logger LOG = Logger.getInstance(GithubSyncApi.class);
    /**
     * Path templates filled by String.format with owner and repo, then file path, ref or branch as
     * each one needs; they are appended to the base URL from the fastRequest.githubApiUrl system
     * property.
     */
    private static final String REPO_PATH = "/repos/%s/%s";
    private static final String USER_REPOS_PATH = "/user/repos";
    private static final String CONTENTS_PATH = "/repos/%s/%s/contents/%s";
    private static final String CONTENTS_REF_PATH = "/repos/%s/%s/contents/%s?ref=%s";
    private static final String GIT_REF_PATH = "/repos/%s/%s/git/ref/%s";
    private static final String GIT_REFS_PATH = "/repos/%s/%s/git/refs";

    public static JSONObject fetchRepo(GitSyncModel syncConfiguration) throws Exception {
        // For example, owner "acme" and repo "docs" append "/repos/acme/docs" to the base URL.
        String url = System.getProperty("fastRequest.githubApiUrl", "https://api.github.com") + String.format(REPO_PATH, syncConfiguration.getOwner(), syncConfiguration.getRepo());
        HttpResponse httpResponse = createRequest(Method.GET, url, syncConfiguration.getGitToken())
                .execute();
        int status = httpResponse.getStatus();
        // A 404 means the repository does not exist yet, which pushFile treats as a cue to create
        // it rather than as a failure.
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(httpResponse.body());
        } else if (status == 404) {
            LOG.warn(httpResponse.body());
            return null;
        }
        LOG.warn("FastRequest doc sync error:" + httpResponse.body());
        throw new Exception("Sync error");
    }

    public static JSONObject createRepo(GitSyncModel syncConfiguration) throws Exception {
        // Posts to /user/repos, which takes no owner; GitHub creates the repository under the
        // account the token belongs to.
        HttpRequest httpRequest = createRequest(Method.POST, System.getProperty("fastRequest.githubApiUrl", "https://api.github.com") + USER_REPOS_PATH, syncConfiguration.getGitToken());
        Map<String, Object> params = new HashMap<>();
        params.put("private", true);
        params.put("name", syncConfiguration.getRepo());
        // auto_init makes GitHub create an initial commit, which gives fetchLatestCommitSha a
        // commit to read when a branch is created afterwards.
        params.put("auto_init", true);
        httpRequest.body(JSON.toJSONString(params));
        HttpResponse httpResponse = httpRequest.execute();
        int status = httpResponse.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(httpResponse.body());
        }
        LOG.warn("FastRequest doc sync error:" + httpResponse.body());
        throw new Exception("Sync error");
    }

    public static JSONObject pushFile(GitSyncModel syncConfiguration, String fileName, String fileContent) throws Exception {
        // The creation response is ignored; if creation fails, it throws out of pushFile before
        // any file is written.
        if (fetchRepo(syncConfiguration) == null) {
            createRepo(syncConfiguration);
        }
        String url = System.getProperty("fastRequest.githubApiUrl", "https://api.github.com") + String.format(CONTENTS_PATH, syncConfiguration.getOwner(), syncConfiguration.getRepo(), fileName);
        HttpRequest httpRequest = createRequest(Method.PUT, url, syncConfiguration.getGitToken());
        Map<String, Object> params = new HashMap<>();
        params.put("message", "sync data");
        // The contents API expects the file body Base64-encoded.
        params.put("content", Base64.encode(fileContent));
        params.put("branch", syncConfiguration.getBranch());
        // The branch must exist before fetchFile, which looks the file up on this branch, and
        // before the PUT that writes to it.
        if (fetchBranch(syncConfiguration, syncConfiguration.getBranch()) == null) {
            createBranch(syncConfiguration, syncConfiguration.getBranch());
        }
        JSONObject fileJsonObj = fetchFile(syncConfiguration, fileName);
        // Updating an existing file needs its current blob sha, or GitHub rejects the PUT; a new
        // file is sent without one.
        if (fileJsonObj != null) {
            params.put("sha", fileJsonObj.getString("sha"));
        }
        httpRequest.body(JSON.toJSONString(params));
        HttpResponse httpResponse = httpRequest.execute();
        int status = httpResponse.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(httpResponse.body());
        }
        LOG.warn("FastRequest doc sync error:" + httpResponse.body());
        throw new Exception("Sync error");
    }

    public static JSONObject fetchFile(GitSyncModel syncConfiguration, String fileName) throws Exception {
        String url = System.getProperty("fastRequest.githubApiUrl", "https://api.github.com") + String.format(CONTENTS_REF_PATH, syncConfiguration.getOwner(), syncConfiguration.getRepo(), fileName, syncConfiguration.getBranch());
        HttpResponse httpResponse = createRequest(Method.GET, url, syncConfiguration.getGitToken()).execute();
        int status = httpResponse.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(httpResponse.body());
        } else if (status == 404) {
            LOG.warn(httpResponse.body());
            return null;
        }
        LOG.warn("FastRequest doc sync error:" + httpResponse.body());
        throw new Exception("Sync error");
    }
    public static JSONObject fetchBranch(GitSyncModel syncConfiguration, String branch) throws Exception {
        // The ref lookup takes "heads/<branch>", so branch "main" queries git/ref/heads/main; a
        // 404 means the branch is missing.
        String url = System.getProperty("fastRequest.githubApiUrl", "https://api.github.com") + String.format(GIT_REF_PATH, syncConfiguration.getOwner(), syncConfiguration.getRepo(), "heads/" + branch);
        HttpResponse httpResponse = createRequest(Method.GET, url, syncConfiguration.getGitToken()).execute();
        int status = httpResponse.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(httpResponse.body());
        } else if (status == 404) {
            LOG.warn(httpResponse.body());
            return null;
        }
        LOG.warn("FastRequest doc sync error:" + httpResponse.body());
        throw new Exception("Sync error");
    }

    public static Integer createBranch(GitSyncModel syncConfiguration, String branch) throws Exception {
        String url = System.getProperty("fastRequest.githubApiUrl", "https://api.github.com") + String.format(GIT_REFS_PATH, syncConfiguration.getOwner(), syncConfiguration.getRepo());
        HttpRequest httpRequest = createRequest(Method.POST, url, syncConfiguration.getGitToken());
        Map<String, Object> params = new HashMap<>();
        // The new branch gets a full ref name and points at the newest commit in the repository's
        // commit listing, so it starts with that history.
        params.put("ref", "refs/heads/" + branch);
        params.put("sha", fetchLatestCommitSha(syncConfiguration));
        httpRequest.body(JSON.toJSONString(params));
        HttpResponse httpResponse = httpRequest.execute();
        int status = httpResponse.getStatus();
        // Success returns the constant 1; unlike the fetch methods, a 404 here is an error, logged
        // at error level before throwing.
        if (status >= 200 && status < 300) {
            return 1;
        } else if (status == 404) {
            LOG.error(httpResponse.body());
            throw new Exception("Sync error");
        }
        LOG.warn("FastRequest doc sync error:" + httpResponse.body());
        throw new Exception("Sync error");
    }

    /**
     * Takes the first (newest) element of the commits list as returned, with no status check; an
     * empty or non-array body makes this throw.
     */
    public static String fetchLatestCommitSha(GitSyncModel syncConfiguration) {
        String url = System.getProperty("fastRequest.githubApiUrl", "https://api.github.com") + String.format("/repos/%s/%s/commits", syncConfiguration.getOwner(), syncConfiguration.getRepo());
        HttpResponse httpResponse = createRequest(Method.GET, url, syncConfiguration.getGitToken()).execute();
        JSONArray commits = JSONArray.parseArray(httpResponse.body());
        JSONObject latestCommit = (JSONObject) commits.get(0);
        return latestCommit.getString("sha");
    }

    /**
     * Builds the request without sending it, so callers can attach a body before execute(); both
     * timeouts are in milliseconds.
     */
    private static HttpRequest createRequest(Method method, String url, String gitToken) {
        HttpRequest httpRequest = HttpUtil.createRequest(method, url);
        httpRequest.header("Accept", "application/vnd.github+json");
        httpRequest.header("Authorization", "Bearer " + gitToken);
        httpRequest.setReadTimeout(10000);
        httpRequest.setConnectionTimeout(10000);
        return httpRequest;
    }
}
