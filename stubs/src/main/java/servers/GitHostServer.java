// Replacement server for the Git hosts' REST APIs of the API doc sync: GitHub (api.github.com), Gitee (gitee.com/api/v5) and GitLab (<domain>/api/v4).
package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One user (a login and its token) and the repositories kept in memory, served in the three
 * hosts' forms: GitHub at the root, Gitee under /api/v5, GitLab under /api/v4. Repositories are
 * created for the user, with a first commit (a README) on the default branch (GitHub "main", Gitee
 * "master", GitLab the one asked for); branches are made from a commit or a branch; files are
 * created and updated on a branch, each change a commit, an update of GitHub or Gitee needing the
 * file's current sha. A request without the user's token gets 401.
 */
public final class GitHostServer implements AutoCloseable {

    private static final Pattern REPO = Pattern.compile("/repos/([^/]+)/([^/]+)(/.*)?");
    private static final Pattern PROJECT = Pattern.compile("/projects/([^/]+)(/.*)?");

    private record Answer(int status, Object body) {
    }

    /**
     * A repository: each commit holds the whole tree (path to content) and its parent; a branch is
     * its head commit.
     */
    private static final class Repo {
        final String owner;
        final String name;
        final String defaultBranch;
        final Map<String, Map<String, String>> trees = new ConcurrentHashMap<>();
        final Map<String, String> parents = new ConcurrentHashMap<>();
        final Map<String, String> heads = new ConcurrentHashMap<>();

        Repo(String owner, String name, String defaultBranch) {
            this.owner = owner;
            this.name = name;
            this.defaultBranch = defaultBranch;
            // Every new repository starts here with a README commit on its default branch; GitHub,
            // Gitee and GitLab create an empty repository unless asked to initialize one.
            commit(defaultBranch, "README.md", "# " + name + "\n");
        }

        Map<String, String> files(String branch) {
            String head = heads.get(branch);
            return head == null ? null : trees.get(head);
        }

        synchronized String commit(String branch, String path, String content) {
            Map<String, String> tree = new TreeMap<>(files(branch) == null ? Map.of() : files(branch));
            tree.put(path, content);
            // Commit ids here are a SHA-1 of this string, not of a Git commit object as the hosts
            // compute them, so Git could not reproduce them.
            String sha = sha1(branch + ":" + heads.get(branch) + ":" + path + ":" + content + ":" + trees.size());
            trees.put(sha, tree);
            if (heads.containsKey(branch)) {
                parents.put(sha, heads.get(branch));
            }
            heads.put(branch, sha);
            return sha;
        }

        JSONObject json() {
            // Holds only these fields; the hosts' repository answers also carry a numeric id,
            // owner details and URLs.
            return new JSONObject(Map.of("name", name, "full_name", owner + "/" + name, "path_with_namespace", owner + "/" + name,
                    "default_branch", defaultBranch));
        }
    }

    private final HttpServer server;
    private final String user;
    private final String token;
    private final Map<String, Repo> repos = new ConcurrentHashMap<>();

    private GitHostServer(int port, String user, String token) throws IOException {
        this.user = user;
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Answer answer;
            try {
                answer = answer(exchange);
            } catch (RuntimeException e) {
                answer = new Answer(400, Map.of("message", String.valueOf(e.getMessage())));
            }
            byte[] bytes = (answer.body() instanceof String ? (String) answer.body() : JSON.toJSONString(answer.body())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", answer.body() instanceof String ? "text/plain" : "application/json");
            exchange.sendResponseHeaders(answer.status(), bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    private Answer answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.isBlank() ? new JSONObject() : JSON.parseObject(text);
        if (path.startsWith("/api/v5/")) {
            String given = query.containsKey("access_token") ? query.get("access_token") : body.getString("access_token");
            return token.equals(given) ? gitee(method, path.substring(7), query, body) : new Answer(401, Map.of("message", "401 Unauthorized: Access token does not exist"));
        }
        if (path.startsWith("/api/v4/")) {
            return token.equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN")) ? gitlab(method, path.substring(7), query, body)
                    : new Answer(401, Map.of("message", "401 Unauthorized"));
        }
        return ("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization")) ? github(method, path, query, body)
                : new Answer(401, Map.of("message", "Bad credentials"));
    }

    private Answer github(String method, String path, Map<String, String> query, JSONObject body) {
        if (path.equals("/user/repos") && method.equals("POST")) {
            return create(body.getString("name"), "main", 201, 422);
        }
        Matcher m = REPO.matcher(path);
        Repo repo = m.matches() ? repos.get(decode(m.group(1)) + "/" + decode(m.group(2))) : null;
        if (repo == null) {
            return new Answer(404, Map.of("message", "Not Found"));
        }
        String rest = m.group(3) == null ? "" : m.group(3);
        if (rest.isEmpty() && method.equals("GET")) {
            return new Answer(200, repo.json());
        }
        if (rest.equals("/commits") && method.equals("GET")) {
            List<Object> commits = new ArrayList<>();
            // Walks the default branch only and ignores GitHub's query parameters such as sha,
            // path and paging; each entry holds only its sha.
            for (String sha = repo.heads.get(repo.defaultBranch); sha != null; sha = repo.parents.get(sha)) {
                commits.add(Map.of("sha", sha));
            }
            return new Answer(200, commits);
        }
        if (rest.startsWith("/git/ref/heads/") && method.equals("GET")) {
            String branch = decode(rest.substring("/git/ref/heads/".length()));
            return repo.heads.containsKey(branch) ? new Answer(200, ref(repo, branch)) : new Answer(404, Map.of("message", "Not Found"));
        }
        if (rest.equals("/git/refs") && method.equals("POST")) {
            String branch = body.getString("ref").replaceFirst("^refs/heads/", "");
            if (repo.heads.containsKey(branch) || !repo.trees.containsKey(body.getString("sha"))) {
                return new Answer(422, Map.of("message", repo.heads.containsKey(branch) ? "Reference already exists" : "Object does not exist"));
            }
            repo.heads.put(branch, body.getString("sha"));
            return new Answer(201, ref(repo, branch));
        }
        if (rest.startsWith("/contents/")) {
            String file = decode(rest.substring("/contents/".length()));
            String branch = method.equals("GET") ? query.getOrDefault("ref", repo.defaultBranch) : body.getString("branch");
            Map<String, String> files = repo.files(branch == null ? repo.defaultBranch : branch);
            // A folder path gives 404 here, where GitHub answers with the list of its entries.
            if (files == null || (method.equals("GET") && !files.containsKey(file))) {
                return new Answer(404, Map.of("message", files == null ? "Branch not found" : "Not Found"));
            }
            if (method.equals("GET")) {
                return new Answer(200, content(file, files.get(file)));
            }
            String current = files.containsKey(file) ? blobSha(files.get(file)) : null;
            if (current != null && !current.equals(body.getString("sha"))) {
                return new Answer(body.containsKey("sha") ? 409 : 422, Map.of("message", file + " does not match the sha given"));
            }
            String content = new String(Base64.getMimeDecoder().decode(body.getString("content")), StandardCharsets.UTF_8);
            String commit = repo.commit(branch == null ? repo.defaultBranch : branch, file, content);
            return new Answer(current == null ? 201 : 200, Map.of("content", content(file, content), "commit", Map.of("sha", commit)));
        }
        return new Answer(404, Map.of("message", "Not Found"));
    }

    private Answer gitee(String method, String path, Map<String, String> query, JSONObject body) {
        if (path.equals("/user/repos") && method.equals("POST")) {
            return create(body.getString("name"), "master", 201, 422);
        }
        Matcher m = REPO.matcher(path);
        Repo repo = m.matches() ? repos.get(decode(m.group(1)) + "/" + decode(m.group(2))) : null;
        if (repo == null) {
            return new Answer(404, Map.of("message", "Not Found Project"));
        }
        String rest = m.group(3) == null ? "" : m.group(3);
        if (rest.isEmpty() && method.equals("GET")) {
            return new Answer(200, repo.json());
        }
        if (rest.startsWith("/branches/") && method.equals("GET")) {
            String branch = decode(rest.substring("/branches/".length()));
            return repo.heads.containsKey(branch) ? new Answer(200, Map.of("name", branch, "commit", Map.of("sha", repo.heads.get(branch))))
                    : new Answer(404, Map.of("message", "Branch Not Found"));
        }
        if (rest.equals("/branches") && method.equals("POST")) {
            return branch(repo, body.getString("branch_name"), body.getString("refs"));
        }
        if (rest.startsWith("/contents/")) {
            String file = decode(rest.substring("/contents/".length()));
            String branch = method.equals("GET") ? query.getOrDefault("ref", repo.defaultBranch) : body.getString("branch");
            Map<String, String> files = repo.files(branch == null ? repo.defaultBranch : branch);
            if (files == null) {
                return new Answer(404, Map.of("message", "Branch Not Found"));
            }
            if (method.equals("GET")) {
                return new Answer(200, files.containsKey(file) ? content(file, files.get(file)) : List.of());
            }
            boolean update = method.equals("PUT");
            if (update != files.containsKey(file) || (update && !blobSha(files.get(file)).equals(body.getString("sha")))) {
                return new Answer(400, Map.of("message", update ? file + " does not exist or its sha differs" : file + " already exists"));
            }
            String content = new String(Base64.getMimeDecoder().decode(body.getString("content")), StandardCharsets.UTF_8);
            String commit = repo.commit(branch == null ? repo.defaultBranch : branch, file, content);
            return new Answer(update ? 200 : 201, Map.of("content", content(file, content), "commit", Map.of("sha", commit)));
        }
        return new Answer(404, Map.of("message", "Not Found"));
    }

    private Answer gitlab(String method, String path, Map<String, String> query, JSONObject body) {
        if (path.equals("/projects") && method.equals("POST")) {
            return create(body.getString("name"), body.getString("default_branch") == null ? "main" : body.getString("default_branch"), 201, 400);
        }
        Matcher m = PROJECT.matcher(path);
        // Only the URL-encoded path finds a project here; GitLab also takes the project's numeric
        // id.
        Repo repo = m.matches() ? repos.get(decode(m.group(1))) : null;
        if (repo == null) {
            return new Answer(404, Map.of("message", "404 Project Not Found"));
        }
        String rest = m.group(2) == null ? "" : m.group(2);
        if (rest.isEmpty() && method.equals("GET")) {
            return new Answer(200, repo.json());
        }
        if (rest.startsWith("/repository/branches/") && method.equals("GET")) {
            String branch = decode(rest.substring("/repository/branches/".length()));
            return repo.heads.containsKey(branch) ? new Answer(200, Map.of("name", branch, "commit", Map.of("id", repo.heads.get(branch))))
                    : new Answer(404, Map.of("message", "404 Branch Not Found"));
        }
        if (rest.equals("/repository/branches") && method.equals("POST")) {
            return branch(repo, query.get("branch"), query.get("ref"));
        }
        if (rest.startsWith("/repository/files/")) {
            boolean raw = rest.endsWith("/raw");
            String file = decode(rest.substring("/repository/files/".length(), rest.length() - (raw ? 4 : 0)));
            String branch = method.equals("GET") ? query.get("ref") : body.getString("branch");
            Map<String, String> files = repo.files(branch);
            if (method.equals("GET")) {
                // The plain file path answers the bare text here, as the raw one does; GitLab's
                // plain file path answers JSON with the content in base64 and its metadata.
                return files != null && files.containsKey(file) ? new Answer(200, files.get(file)) : new Answer(404, Map.of("message", "404 File Not Found"));
            }
            boolean update = method.equals("PUT");
            if (files == null || update != files.containsKey(file)) {
                return new Answer(400, Map.of("message", files == null ? "You can only create or edit files when you are on a branch"
                        : update ? "A file with this name doesn't exist" : "A file with this name already exists"));
            }
            // The content is stored as sent; an encoding of base64, which GitLab decodes before
            // committing, is ignored here.
            repo.commit(branch, file, body.getString("content"));
            return new Answer(update ? 200 : 201, Map.of("file_path", file, "branch", branch));
        }
        return new Answer(404, Map.of("message", "404 Not Found"));
    }

    private Answer create(String name, String defaultBranch, int created, int taken) {
        String key = user + "/" + name;
        if (repos.containsKey(key)) {
            return new Answer(taken, Map.of("message", "name already exists on this account"));
        }
        repos.put(key, new Repo(user, name, defaultBranch));
        return new Answer(created, repos.get(key).json());
    }

    private static Answer branch(Repo repo, String branch, String from) {
        // The source must be a branch name here; GitLab's ref may also be a commit sha or a tag.
        if (!repo.heads.containsKey(from) || repo.heads.containsKey(branch)) {
            return new Answer(400, Map.of("message", repo.heads.containsKey(branch) ? "Branch already exists" : "Invalid reference name"));
        }
        repo.heads.put(branch, repo.heads.get(from));
        return new Answer(201, Map.of("name", branch, "commit", Map.of("id", repo.heads.get(branch), "sha", repo.heads.get(branch))));
    }

    private static Map<String, Object> ref(Repo repo, String branch) {
        return Map.of("ref", "refs/heads/" + branch, "object", Map.of("type", "commit", "sha", repo.heads.get(branch)));
    }

    private static Map<String, Object> content(String file, String text) {
        // Carries only these fields; GitHub's content answers also hold the size and URLs.
        return Map.of("type", "file", "path", file, "name", file.substring(file.lastIndexOf('/') + 1), "sha", blobSha(text), "encoding", "base64",
                "content", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The blob id Git gives the content.
     */
    private static String blobSha(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return sha1("blob " + bytes.length + "\0" + text);
    }

    private static String sha1(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /**
     * Starts it on 127.0.0.1 at the port (0: a free one), for the user with that login and token.
     */
    public static GitHostServer start(int port, String user, String token) throws IOException {
        return new GitHostServer(port, user, token);
    }

    /**
     * The address to give the plugin: fastRequest.githubApiUrl as it is, fastRequest.giteeApiUrl
     * with /api/v5 after it, and the GitLab domain of the sync config as it is.
     */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The file's content on the branch of the user's repository, null when there is none.
     */
    public String file(String repo, String branch, String path) {
        Repo found = repos.get(user + "/" + repo);
        Map<String, String> files = found == null ? null : found.files(branch);
        return files == null ? null : files.get(path);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
