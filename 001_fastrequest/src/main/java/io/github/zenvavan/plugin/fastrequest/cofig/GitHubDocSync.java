/*
 * Writes a text file into a GitHub repository through the REST API, using Hutool HTTP and
 * fastjson. syncFile drives the flow. It looks up the repository and creates it on a 404, reads
 * the file's current sha on the target branch, creates the branch from a commit sha if it is
 * missing, and then PUTs the base64 content. Every call gets its headers and timeouts from
 * buildRequest. The lookups return parsed JSON on a 2xx status, null on 404, and throw Exception
 * otherwise. No state is kept between calls; owner, repository, branch and token all come from the
 * GitSyncModel passed in.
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

public class GitHubDocSync {

    private static final Logger log = Logger.getInstance(GitHubDocSync.class);

    /**
     * github 相关 api
     */
    private final static String repoPathFormat = "/repos/%s/%s";
    private final static String userReposPath = "/user/repos";
    private final static String contentsPathFormat = "/repos/%s/%s/contents/%s";
    private final static String contentsRefPathFormat = "/repos/%s/%s/contents/%s?ref=%s";
    private final static String gitRefPathFormat = "/repos/%s/%s/git/ref/%s";
    private final static String gitRefsPathFormat = "/repos/%s/%s/git/refs";


    /**
     * Returning null on a 404 lets syncFile create the repository instead of failing.
     */
    public static JSONObject findRepo(GitSyncModel gitSyncModel) throws Exception {
        String path = String.format(repoPathFormat, gitSyncModel.getOwner(), gitSyncModel.getRepo());
        String url = "https://api.github.com" + path;
        HttpRequest httpRequest = buildRequest(Method.GET, url, gitSyncModel.getGitToken());

        HttpResponse execute = httpRequest.execute();
        if (execute.getStatus() >= 200 && execute.getStatus() < 300) {
            return JSONObject.parseObject(execute.body());
        } else if (execute.getStatus() == 404) {
            log.warn(execute.body());
            return null;
        } else {
            log.warn("FastRequest doc sync error:" + execute.body());
            throw new Exception("Sync error");
        }
    }


    /**
     * POST /user/repos creates the repository under the account that owns the token, as a private
     * repository. auto_init gives it a first commit, which later branch creation needs as a start
     * point.
     */
    public static JSONObject createRepo(GitSyncModel gitSyncModel) throws Exception {
        HttpRequest httpRequest = buildRequest(Method.POST, "https://api.github.com/user/repos", gitSyncModel.getGitToken());
        Map<String, Object> body = new HashMap<>();
        body.put("private", true);
        body.put("name", gitSyncModel.getRepo());
        body.put("auto_init", true);// 初始化仓库，使仓库有一个主分支
        httpRequest.body(JSON.toJSONString(body));
        HttpResponse execute = httpRequest.execute();
        if (execute.getStatus() >= 200 && execute.getStatus() < 300) {
            return JSONObject.parseObject(execute.body());
        } else {
            log.warn("FastRequest doc sync error:" + execute.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * The order matters. The repository must exist before content or branch lookups, and the
     * branch must exist before the PUT. The createRepo result is not used, and any lookup,
     * creation or write error that isn't a 404 ends the sync with an exception.
     */
    public static JSONObject syncFile(GitSyncModel gitSyncModel, String filePath, String data) throws Exception {
        var repo = findRepo(gitSyncModel);
        if (repo == null) {
            createRepo(gitSyncModel);
        }
        String path = String.format(contentsPathFormat, gitSyncModel.getOwner(), gitSyncModel.getRepo(), filePath);
        String url = "https://api.github.com" + path;

        HttpRequest httpRequest = buildRequest(Method.PUT, url, gitSyncModel.getGitToken());
        Map<String, Object> body = new HashMap<>();
        body.put("message", "sync data");
        // The contents API takes the file body base64-encoded.
        body.put("content", Base64.encode(data));
        body.put("branch", gitSyncModel.getBranch());
        // 需要更新已有数据时，必须要传sha
        JSONObject currentContent = findContent(gitSyncModel, filePath);
        if (currentContent != null) {
            // Without the existing blob's sha, GitHub rejects the PUT as an update to a file that
            // already exists; a new file needs no sha.
            body.put("sha", currentContent.getString("sha"));
        }

        // 如果分支不存在则先自动创建
        var branch = findBranch(gitSyncModel, gitSyncModel.getBranch());
        if (branch == null) {
            createBranch(gitSyncModel, gitSyncModel.getBranch());
        }

        httpRequest.body(JSON.toJSONString(body));
        HttpResponse execute = httpRequest.execute();
        if (execute.getStatus() >= 200 && execute.getStatus() < 300) {
            return JSONObject.parseObject(execute.body());
        } else {
            log.warn("FastRequest doc sync error:" + execute.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * Queries the file on the model's branch via ref, so the sha returned belongs to that branch's
     * copy.
     */
    public static JSONObject findContent(GitSyncModel gitSyncModel, String filePath) throws Exception {
        String path = String.format(contentsRefPathFormat, gitSyncModel.getOwner(), gitSyncModel.getRepo(), filePath, gitSyncModel.getBranch());
        String url = "https://api.github.com" + path;

        HttpRequest httpRequest = buildRequest(Method.GET, url, gitSyncModel.getGitToken());

        HttpResponse execute = httpRequest.execute();
        if (execute.getStatus() >= 200 && execute.getStatus() < 300) {
            return JSONObject.parseObject(execute.body());
        } else if (execute.getStatus() == 404) {
            log.warn(execute.body());
            return null;
        } else {
            log.warn("FastRequest doc sync error:" + execute.body());
            throw new Exception("Sync error");
        }
    }

    public static JSONObject findBranch(GitSyncModel gitSyncModel, String branch) throws Exception {
        // The branch name gets the heads/ prefix, so for example branch "docs" becomes
        // /repos/owner/repo/git/ref/heads/docs.
        String path = String.format(gitRefPathFormat, gitSyncModel.getOwner(), gitSyncModel.getRepo(), "heads/" + branch);
        String url = "https://api.github.com" + path;

        HttpRequest httpRequest = buildRequest(Method.GET, url, gitSyncModel.getGitToken());

        HttpResponse execute = httpRequest.execute();
        if (execute.getStatus() >= 200 && execute.getStatus() < 300) {
            return JSONObject.parseObject(execute.body());
        } else if (execute.getStatus() == 404) {
            log.warn(execute.body());
            return null;
        } else {
            log.warn("FastRequest doc sync error:" + execute.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * Returns 1 on success. A 404 is logged as an error and thrown, unlike the lookups, where a
     * 404 means absent.
     */
    public static Integer createBranch(GitSyncModel gitSyncModel, String branch) throws Exception {
        String path = String.format(gitRefsPathFormat, gitSyncModel.getOwner(), gitSyncModel.getRepo());
        String url = "https://api.github.com" + path;

        HttpRequest httpRequest = buildRequest(Method.POST, url, gitSyncModel.getGitToken());

        Map<String, Object> body = new HashMap<>();
        // For example, branch "docs" gives the full ref name refs/heads/docs.
        body.put("ref", "refs/heads/" + branch);
        // The new branch starts at the commit returned by latestCommitSha.
        body.put("sha", latestCommitSha(gitSyncModel));

        httpRequest.body(JSON.toJSONString(body));
        HttpResponse execute = httpRequest.execute();
        if (execute.getStatus() >= 200 && execute.getStatus() < 300) {
            return 1;
        } else if (execute.getStatus() == 404) {
            log.error(execute.body());
            throw new Exception("Sync error");
        } else {
            log.warn("FastRequest doc sync error:" + execute.body());
            throw new Exception("Sync error");
        }
    }

    /**
     * Takes the sha of the last element in the commits array. There is no status check: a
     * non-array body makes parsing fail, and an empty array makes get(-1) throw.
     */
    public static String latestCommitSha(GitSyncModel gitSyncModel) {
        String path = String.format("/repos/%s/%s/commits", gitSyncModel.getOwner(), gitSyncModel.getRepo());
        String url = "https://api.github.com" + path;
        HttpRequest request = buildRequest(Method.GET, url, gitSyncModel.getGitToken());
        HttpResponse response = request.execute();
        var resultJson = JSONArray.parseArray(response.body());
        return ((JSONObject) resultJson.get(resultJson.size() - 1)).getString("sha");
    }

    /**
     * The token goes in a Bearer Authorization header, and read and connect timeouts are both
     * 10,000 ms.
     */
    private static HttpRequest buildRequest(Method method, String url, String gitToken) {
        HttpRequest httpRequest = HttpUtil.createRequest(method, url);
        httpRequest.header("Accept", "application/vnd.github+json");
        httpRequest.header("Authorization", "Bearer " + gitToken);
        httpRequest.setReadTimeout(10000);
        httpRequest.setConnectionTimeout(10000);
        return httpRequest;
    }

}
