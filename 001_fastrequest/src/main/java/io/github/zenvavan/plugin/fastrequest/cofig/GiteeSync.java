/*
 * Pushes one text file to a Gitee repository through its REST API, creating the repository and the
 * target branch first when they are missing. syncFile is the entry point and runs in a fixed
 * order: it checks or creates the repository (fetchRepo, createRepo), then checks or creates the
 * branch (fetchBranch, createBranch), then looks the file up (fetchFile) to decide between
 * creating it and updating it. Every method reads the API base URL from the system property
 * fastRequest.giteeApiUrl, falling back to a default, and builds its path from the owner, repo,
 * branch and token held in GitSyncModel. The token goes out both as an access-token header and as
 * access_token in the query string or JSON body. No state is kept between calls, and any status a
 * method does not treat as success or "absent" is logged and turned into a generic Exception.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.codec.Base64;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import io.github.zenvavan.plugin.fastrequest.model.GitSyncModel;

import java.util.HashMap;
import java.util.Map;

public class GiteeSync {

    private static final Logger LOG = Logger.getInstance(GiteeSync.class);

    /**
     * Format arguments are owner, repo and token, so owner "a" and repo "docs" give
     * "/repos/a/docs?access_token=" followed by the token.
     */
    private static final String REPO_PATH_FORMAT = "/repos/%s/%s?access_token=%s";
    private static final String USER_REPOS_PATH = "/user/repos";
    private static final String CONTENT_PATH_FORMAT = "/repos/%s/%s/contents/%s";
    /**
     * Arguments are owner, repo, file path, branch and token; the ref parameter scopes the file
     * lookup to the sync branch.
     */
    private static final String CONTENT_REF_PATH_FORMAT = "/repos/%s/%s/contents/%s?ref=%s&access_token=%s";
    private static final String BRANCH_PATH_FORMAT = "/repos/%s/%s/branches/%s?access_token=%s";
    private static final String BRANCHES_PATH_FORMAT = "/repos/%s/%s/branches";


    /**
     * Returns the parsed repository JSON on any 2xx status and null on 404, which syncFile reads
     * as "repository missing"; every other status throws.
     */
    public static JSONObject fetchRepo(GitSyncModel gitSyncModel) throws Exception {
        String baseUrl = System.getProperty("fastRequest.giteeApiUrl", "https://gitee.com/api/v5");
        String path = String.format(REPO_PATH_FORMAT, gitSyncModel.getOwner(), gitSyncModel.getRepo(), gitSyncModel.getGitToken());
        String url = baseUrl + path;
        HttpResponse response = createRequest(Method.GET, url, gitSyncModel.getGitToken()).execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(response.body());
        } else if (status == 404) {
            return null;
        } else {
            LOG.warn("FastRequest doc sync error:" + response.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * The JSON body carries only the repository name, with no owner. A non-2xx status, including
     * 404, throws.
     */
    public static JSONObject createRepo(GitSyncModel gitSyncModel) throws Exception {
        String baseUrl = System.getProperty("fastRequest.giteeApiUrl", "https://gitee.com/api/v5");
        HttpRequest request = createRequest(Method.POST, baseUrl + USER_REPOS_PATH, gitSyncModel.getGitToken());
        Map<String, Object> body = new HashMap<>();
        body.put("private", true);
        body.put("name", gitSyncModel.getRepo());
        // auto_init asks the service to create an initial commit, which gives createBranch an
        // existing master or main branch to branch from.
        body.put("auto_init", true);
        body.put("access_token", gitSyncModel.getGitToken());
        request.body(JSON.toJSONString(body));
        HttpResponse response = request.execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(response.body());
        } else {
            LOG.warn("FastRequest doc sync error:" + response.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * Order matters: the repository must exist before the branch check, and the branch must exist
     * before fetchFile, because fetchFile queries by branch ref. Returns the parsed JSON of the
     * create or update response.
     */
    public static JSONObject syncFile(GitSyncModel gitSyncModel, String path, String content) throws Exception {
        if (fetchRepo(gitSyncModel) == null) {
            // The created repository JSON is not used; a failure here throws and aborts the whole
            // sync.
            createRepo(gitSyncModel);
        }

        String baseUrl = System.getProperty("fastRequest.giteeApiUrl", "https://gitee.com/api/v5");
        String urlPath = String.format(CONTENT_PATH_FORMAT, gitSyncModel.getOwner(), gitSyncModel.getRepo(), path);
        String url = baseUrl + urlPath;
        if (fetchBranch(gitSyncModel, gitSyncModel.getBranch()) == null) {
            //自动生成对应分支
            createBranch(gitSyncModel, gitSyncModel.getBranch());
        }
        HttpRequest request;
        Map<String, Object> body = new HashMap<>();
        JSONObject file = fetchFile(gitSyncModel, path);
        // A missing file is created with POST. An existing file is updated with PUT, which has to
        // carry the current blob sha taken from the lookup.
        if (file == null || file.isEmpty()) {
            request = createRequest(Method.POST, url, gitSyncModel.getGitToken());
        } else {
            request = createRequest(Method.PUT, url, gitSyncModel.getGitToken());
            body.put("sha", file.getString("sha"));
        }
        body.put("branch", gitSyncModel.getBranch());
        body.put("message", "sync data");
        // The contents API expects the file body Base64-encoded.
        body.put("content", Base64.encode(content));
        body.put("access_token", gitSyncModel.getGitToken());
        request.body(JSON.toJSONString(body));
        HttpResponse response = request.execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(response.body());
        } else {
            LOG.warn("FastRequest doc sync error:" + response.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * Returns the file's JSON on 2xx, and null when the file is absent, whether that comes back as
     * 404 or as an empty JSON array.
     */
    public static JSONObject fetchFile(GitSyncModel gitSyncModel, String path) throws Exception {
        String baseUrl = System.getProperty("fastRequest.giteeApiUrl", "https://gitee.com/api/v5");
        String urlPath = String.format(CONTENT_REF_PATH_FORMAT, gitSyncModel.getOwner(), gitSyncModel.getRepo(), path, gitSyncModel.getBranch(), gitSyncModel.getGitToken());
        String url = baseUrl + urlPath;
        HttpResponse response = createRequest(Method.GET, url, gitSyncModel.getGitToken()).execute();
        int status = response.getStatus();
        String body = response.body();
        // Checked before the status because the empty-array reply can arrive with a 2xx status,
        // and parsing it as a JSON object would not yield a file.
        if ("[]".equals(body)) {
            // an empty list means the file does not exist
            return null;
        }
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(body);
        } else if (status == 404) {
            return null;
        } else {
            LOG.warn("FastRequest doc sync error:" + response.body());
            throw new Exception("Sync error");
        }
    }

    public static JSONObject fetchBranch(GitSyncModel gitSyncModel, String branchName) throws Exception {
        String baseUrl = System.getProperty("fastRequest.giteeApiUrl", "https://gitee.com/api/v5");
        String path = String.format(BRANCH_PATH_FORMAT, gitSyncModel.getOwner(), gitSyncModel.getRepo(), branchName, gitSyncModel.getGitToken());
        String url = baseUrl + path;
        HttpResponse response = createRequest(Method.GET, url, gitSyncModel.getGitToken()).execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(response.body());
        } else if (status == 404) {
            return null;
        } else {
            LOG.warn("FastRequest doc sync error:" + response.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * The new branch is cut from master when it exists, otherwise from main when it exists, and
     * otherwise still from master. For example, a repository with only main gives refs "main".
     * Returns the raw response body, or null on 404.
     */
    public static String createBranch(GitSyncModel gitSyncModel, String branchName) throws Exception {
        String baseUrl = System.getProperty("fastRequest.giteeApiUrl", "https://gitee.com/api/v5");
        String path = String.format(BRANCHES_PATH_FORMAT, gitSyncModel.getOwner(), gitSyncModel.getRepo());
        String url = baseUrl + path;
        HttpRequest request = createRequest(Method.POST, url, gitSyncModel.getGitToken());
        String refs = "master";
        // These lookups send their own requests, so the POST request built above is unaffected. An
        // error status in either lookup throws before the branch is created.
        if (fetchBranch(gitSyncModel, "master") == null) {
            if (fetchBranch(gitSyncModel, "main") != null) {
                refs = "main";
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("access_token", gitSyncModel.getGitToken());
        body.put("refs", refs);
        body.put("branch_name", branchName);
        request.body(JSON.toJSONString(body));
        HttpResponse response = request.execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return response.body();
        } else if (status == 404) {
            return null;
        } else {
            LOG.warn("FastRequest doc sync error:" + response.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * Shared request setup: JSON content type, the token in the access-token header, and 10000 ms
     * (10 s) read and connect timeouts.
     */
    private static HttpRequest createRequest(Method method, String url, String GitToken) {
        HttpRequest request = HttpUtil.createRequest(method, url);
        request.header("Content-Type", "application/json;charset=UTF-8");
        request.header("access-token", GitToken);
        request.setReadTimeout(10000);
        request.setConnectionTimeout(10000);
        return request;
    }
}
