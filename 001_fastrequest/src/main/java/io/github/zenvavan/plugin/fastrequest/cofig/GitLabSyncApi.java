/*
 * Talks to the GitLab REST API (v4) to push one text file into a repository, creating the project,
 * branch and file when they are missing. `syncFile` is the entry point: it calls
 * `fetchProject`/`createProject`, then `fetchBranch`/`createBranch`, then `fetchFileRaw`, and the
 * first two steps must succeed before the file write is attempted. Every call builds its URL from
 * the model's domain plus `/api/v4`, and authenticates through `createRequest`. The fetch methods
 * return null on 404 so callers can tell "missing" apart from other failures, which throw.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.codec.PercentCodec;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import io.github.zenvavan.plugin.fastrequest.model.GitSyncModel;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GitLabSyncApi {
    private static final Logger LOG = Logger.getInstance(GitLabSyncApi.class);
    private static final String API_PREFIX = "/api/v4";
    private static final String PROJECT_PATH = "/projects/%s";
    private static final String PROJECTS_PATH = "/projects";
    private static final String FILE_PATH = "/projects/%s/repository/files/%s";
    private static final String RAW_FILE_PATH = "/projects/%s/repository/files/%s/raw?ref=%s";
    private static final String BRANCH_PATH = "/projects/%s/repository/branches/%s";
    private static final String BRANCHES_PATH = "/projects/%s/repository/branches?branch=%s&ref=%s";


    /**
     * Looks the project up by its "owner/repo" path, percent-encoded so the slash does not split
     * the URL segment; returns the parsed project JSON, null on 404, or throws on any other
     * non-2xx status.
     */
    public static JSONObject fetchProject(GitSyncModel model) throws Exception {
        String projectId = new PercentCodec().encode(model.getOwner() + "/" + model.getRepo(), StandardCharsets.UTF_8);
        String url = model.getDomain() + API_PREFIX + String.format(PROJECT_PATH, projectId);
        HttpResponse response = createRequest(Method.GET, url, model.getGitToken()).execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(response.body());
        } else if (status == 404) {
            return null;
        } else {
            throw new Exception("Sync error");
        }
    }

    /**
     * Creates a private project named after the repo, initialised with a README so a first commit
     * and the configured default branch exist immediately.
     */
    public static JSONObject createProject(GitSyncModel model) throws Exception {
        String url = model.getDomain() + API_PREFIX + PROJECTS_PATH;
        HttpRequest request = createRequest(Method.POST, url, model.getGitToken());
        Map<String, Object> body = new HashMap<>();
        body.put("visibility", "private");
        body.put("name", model.getRepo());
        body.put("initialize_with_readme", true);
        body.put("default_branch", model.getBranch());
        request.body(JSON.toJSONString(body));

        HttpResponse response = request.execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(response.body());
        } else {
            throw new Exception("Sync error");
        }
    }

    /**
     * Ensures the project exists, then the branch, then picks create or update for the file, and
     * commits `content` with the fixed message "sync data"; returns GitLab's response JSON or
     * throws on a non-2xx status.
     */
    public static JSONObject syncFile(GitSyncModel model, String fileName, String content) throws Exception {
        JSONObject project = fetchProject(model);
        if (project == null) {
            project = createProject(model);
        }

        String projectId = new PercentCodec().encode(model.getOwner() + "/" + model.getRepo(), StandardCharsets.UTF_8);
        // The file name is percent-encoded as a single path segment, so "a/b.json" reaches the
        // files API as one encoded id rather than two URL segments.
        String filePath = new PercentCodec().encode(fileName, StandardCharsets.UTF_8);

        String url = model.getDomain() + API_PREFIX + String.format(FILE_PATH, projectId, filePath);
        HttpRequest request;

        Method method;
        // The branch is created before the file check, so a new branch copied from master/main
        // already carries any file present there and the check below sees it.
        if (fetchBranch(model, model.getBranch()) == null) {
            createBranch(model, model.getBranch());
        }
        // The repository files API uses POST to create a file and PUT to update one, so an
        // existing file (raw fetch not null) must take the PUT path.
        if (fetchFileRaw(model, fileName) == null) {
            method = Method.POST;
            request = createRequest(method, url, model.getGitToken());
        } else {
            method = Method.PUT;
            request = createRequest(method, url, model.getGitToken());
        }

        Map<String, Object> body = new HashMap<>();
        body.put("commit_message", "sync data");
        body.put("content", content);
        body.put("branch", model.getBranch());
        request.body(JSON.toJSONString(body));

        HttpResponse response = request.execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(response.body());
        } else {
            throw new Exception("Sync error");
        }
    }

    /**
     * Returns the file's raw text on the model's branch, or null when GitLab answers 404 (file or
     * branch absent); other non-2xx statuses throw.
     */
    public static String fetchFileRaw(GitSyncModel model, String fileName) throws Exception {
        String projectId = new PercentCodec().encode(model.getOwner() + "/" + model.getRepo(), StandardCharsets.UTF_8);
        String filePath = new PercentCodec().encode(fileName, StandardCharsets.UTF_8);
        String branchName = model.getBranch();

        String url = model.getDomain() + API_PREFIX + String.format(RAW_FILE_PATH, projectId, filePath, branchName);
        HttpResponse response = createRequest(Method.GET, url, model.getGitToken()).execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return response.body();
        } else if (status == 404) {
            return null;
        } else {
            throw new Exception("Sync error");
        }
    }

    /**
     * Returns the branch JSON, or null on 404; other failures are logged and thrown.
     */
    public static JSONObject fetchBranch(GitSyncModel model, String branch) throws Exception {
        String projectId = new PercentCodec().encode(model.getOwner() + "/" + model.getRepo(), StandardCharsets.UTF_8);

        String branchName = new PercentCodec().encode(branch, StandardCharsets.UTF_8);
        String url = model.getDomain() + API_PREFIX + String.format(BRANCH_PATH, projectId, branchName);
        HttpResponse response = createRequest(Method.GET, url, model.getGitToken()).execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return JSONObject.parseObject(response.body());
        } else if (status == 404) {
            return null;
        } else {
            LOG.error(response);
            throw new Exception("Sync error");
        }
    }

    /**
     * Creates `branch` from a source ref and returns 1 on success, throwing on any non-2xx status.
     */
    public static Integer createBranch(GitSyncModel model, String branch) throws Exception {
        String projectId = new PercentCodec().encode(model.getOwner() + "/" + model.getRepo(), StandardCharsets.UTF_8);
        // branch off master, or off main when only main exists
        String prev = "master";
        // Only checks for "main" when "master" is missing; if neither exists, the source stays
        // "master" and GitLab decides the outcome.
        if (fetchBranch(model, prev) == null && fetchBranch(model, "main") != null) {
            prev = "main";
        }

        String url = model.getDomain() + API_PREFIX + String.format(BRANCHES_PATH, projectId, branch, prev);
        HttpResponse response = createRequest(Method.POST, url, model.getGitToken()).execute();
        int status = response.getStatus();
        if (status >= 200 && status < 300) {
            return 1;
        } else if (status == 404) {
            LOG.error(response);
            throw new Exception("Sync error");
        } else {
            LOG.error(response);
            throw new Exception("Sync error");
        }
    }

    /**
     * Every request sends JSON and the model's token in GitLab's PRIVATE-TOKEN header, with
     * 10-second (10000 ms) connect and read timeouts.
     */
    private static HttpRequest createRequest(Method method, String url, String token) {
        HttpRequest request = HttpUtil.createRequest(method, url);
        request.header("Content-Type", "application/json");
        request.header("PRIVATE-TOKEN", token);
        request.setReadTimeout(10000);
        request.setConnectionTimeout(10000);
        return request;
    }
}
