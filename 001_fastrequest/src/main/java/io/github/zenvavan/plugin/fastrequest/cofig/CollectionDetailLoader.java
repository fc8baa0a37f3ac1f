/*
 * Builds and persists the on-disk tree of request collections kept under the project's
 * .fastRequest/collections folder, and pushes single requests to Apifox or Postman. Each group
 * directory holds a directory.json describing the group, and each request is a .json or .rapi file
 * holding a serialized CollectionDetail. The load methods walk that folder and attach nodes to an
 * in-memory tree rooted at a synthetic "Root" node. The sync methods resolve or create the remote
 * parent folder, then the current folder, then the request, writing each new remote id back into
 * the matching local JSON file. Stored paths use "~" as a separator and are turned into "/" before
 * use.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.google.common.collect.Lists;
import com.intellij.ide.actions.OpenFileAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApiDetailReq;
import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxApiParam;
import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxFolder;
import io.github.zenvavan.plugin.fastrequest.apifox.req.FolderReq;
import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.ApifoxSetting;
import io.github.zenvavan.plugin.fastrequest.model.CollectionConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestCurrentProjectShareConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.ParamGroupCollection;
import io.github.zenvavan.plugin.fastrequest.model.PostmanCollection;
import io.github.zenvavan.plugin.fastrequest.ui.NotificationHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class CollectionDetailLoader {

    private static final Logger logger = Logger.getInstance(CollectionDetailLoader.class);

    /**
     * Returns the in-memory root node with id "0", group id "-1" and type 1. When the collections
     * folder is missing, the root comes back with no children; otherwise the folder's contents are
     * attached beneath it.
     */
    public static CollectionConfiguration.CollectionDetail loadCollectionTree(Project project) {
        // Project-relative location of all collection files; group directories such as
        // Root/<group> sit below it.
        File collectionsDir = new File(project.getBasePath() + "/.fastRequest/collections");
        CollectionConfiguration.CollectionDetail rootdetail = new CollectionConfiguration.CollectionDetail();
        rootdetail.setType(1);
        rootdetail.setId("0");
        rootdetail.setGroupId("-1");
        rootdetail.setName("Root");
        rootdetail.setParamGroup(new ParamGroupCollection());
        if (!collectionsDir.exists()) {
            return rootdetail;
        }
        return loadCollectionDir(collectionsDir, rootdetail, project);
    }

    /**
     * Walks one directory and adds child nodes to the tree node passed in. Subdirectories recurse
     * with the current node, so their directory.json is appended to that node's child list and
     * their own files go under it. The return value is the last group node reached, not
     * necessarily the node passed in. Callers such as loadCollectionTree return whatever this
     * yields.
     */
    public static CollectionConfiguration.CollectionDetail loadCollectionDir(File file, CollectionConfiguration.CollectionDetail detail, Project project) {
        File[] files = FileSorter.sortFilesRecursively(file);
        for (File childFile : files) {
            if (childFile.isDirectory()) {
                // The recursive result is ignored; the subtree is linked into the tree only
                // through the child lists it mutates.
                loadCollectionDir(childFile, detail, project);
            } else if (childFile.getName().endsWith(".json") || childFile.getName().endsWith(".rapi")) {
                try {
                    // A file that fails to read or parse lands in the catch below, which raises a
                    // notification and moves on to the next file.
                    JSONObject childJsonObj = JSON.parseObject(FileUtil.readUtf8String(childFile));
                    // Skip the root entry
                    if ("0".equals(childJsonObj.getString("id"))) {
                        continue;
                    }
                    CollectionConfiguration.CollectionDetail childDetail = JSONUtil.toBean(childJsonObj.toString(), CollectionConfiguration.CollectionDetail.class);
                    // A directory.json describes the group that owns this folder, so it becomes a
                    // child of the current node and then the new current node. Files handled later
                    // in this loop attach under it, while any handled earlier stay under the
                    // caller's node.
                    if ("directory.json".equals(childFile.getName())) {
                        // Stores the group folder relative to the project, with forward slashes.
                        // For example, a parent "C:\proj\.fastRequest\collections\Root\Users" with
                        // base path "C:/proj" becomes "/.fastRequest/collections/Root/Users". The
                        // regex "\\\\" matches a single backslash.
                        childDetail.setDirectory(childFile.getParentFile().getAbsolutePath().replaceAll("\\\\", "/").replace(project.getBasePath(), ""));
                        detail.getChildList().add(childDetail);
                        detail = childDetail;
                    } else if (childDetail.getType() != null && isValidCollectionType(childDetail.getType())) {
                        // A request entry is kept only when it has both a file path and a name;
                        // entries lacking either are dropped silently.
                        if (StringUtils.isNotBlank(childDetail.getFilePath()) && StringUtils.isNotBlank(childDetail.getName())) {
                            detail.getChildList().add(childDetail);
                        }
                    }
                } catch (Exception e) {
                    // The notification carries an action titled with the file name that opens the
                    // broken file in the editor. Loading continues with the remaining files.
                    NotificationHelper.errorDefault("Json collection file load error").addAction(new AnAction(childFile.getName()) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e) {
                            OpenFileAction.openFile(childFile.getPath(), project);
                        }
                    }).notify(project);
                }
            }
        }
        return detail;
    }

    /**
     * Same walk as loadCollectionDir, except that entries at this level whose JSON "name" equals
     * skipName are left out. Entries with id "0" are not skipped here. Subdirectories go through
     * loadCollectionDir, so the name filter applies only to files directly in the given folder.
     */
    public static CollectionConfiguration.CollectionDetail loadCollectionDirSkipping(File file, CollectionConfiguration.CollectionDetail detail, Project project, String skipName) {
        File[] files = FileSorter.sortFilesRecursively(file);
        for (File childFile : files) {
            if (childFile.isDirectory()) {
                loadCollectionDir(childFile, detail, project);
            } else if (childFile.getName().endsWith(".json") || childFile.getName().endsWith(".rapi")) {
                try {
                    JSONObject childJsonObj = JSON.parseObject(FileUtil.readUtf8String(childFile));
                    // skipName must be non-null, because it is the receiver of equals.
                    if (skipName.equals(childJsonObj.getString("name"))) {
                        continue;
                    }
                    CollectionConfiguration.CollectionDetail childDetail = JSONUtil.toBean(childJsonObj.toString(), CollectionConfiguration.CollectionDetail.class);
                    if ("directory.json".equals(childFile.getName())) {
                        childDetail.setDirectory(childFile.getParentFile().getAbsolutePath().replaceAll("\\\\", "/").replace(project.getBasePath(), ""));
                        detail.getChildList().add(childDetail);
                        detail = childDetail;
                    } else if (childDetail.getType() != null && isValidCollectionType(childDetail.getType())) {
                        if (StringUtils.isNotBlank(childDetail.getFilePath()) && StringUtils.isNotBlank(childDetail.getName())) {
                            detail.getChildList().add(childDetail);
                        }
                    }
                } catch (Exception e) {
                    NotificationHelper.errorDefault("Json collection file load error").addAction(new AnAction(childFile.getName()) {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e) {
                            OpenFileAction.openFile(childFile.getPath(), project);
                        }
                    }).notify(project);
                }
            }
        }
        return detail;
    }

    /**
     * Accepts exactly the values 1 through 5; anything else, such as 0 or 6, excludes a
     * non-directory entry from the tree.
     */
    private static boolean isValidCollectionType(Integer type) {
        return type == 1 || type == 2 || type == 3 || type == 4 || type == 5;
    }

    /**
     * Creates Root/<name>/directory.json and writes the group's metadata into it. Returns false if
     * the folder or file already exists, or on any exception (which is logged). On success, detail
     * is changed in place: its param group becomes null and its directory is trimmed.
     */
    public static boolean createRootGroupDir(Project project, String name, CollectionConfiguration.CollectionDetail detail) {
        try {
            String dirPath = project.getBasePath() + "/.fastRequest/collections/Root/" + name;
            File dir = new File(dirPath);
            // An existing folder with this name stops the creation early, so an existing group is
            // never overwritten.
            if (dir.exists()) {
                return false;
            } else {
                dir.mkdirs();
            }
            File jsonFile = new File(dirPath + "/directory.json");
            if (jsonFile.exists()) {
                return false;
            } else {
                jsonFile.createNewFile();
            }
            detail.setParamGroup(null);
            // Cuts the absolute directory down to start one character before ".fastRequest". For
            // example, "/home/u/proj/.fastRequest/collections/Root/Users" becomes
            // "/.fastRequest/collections/Root/Users". If the directory lacks ".fastRequest",
            // substring gets a negative index and throws, which the catch turns into false.
            detail.setDirectory(detail.getDirectory().substring(detail.getDirectory().indexOf(".fastRequest") - 1));
            // The filter keeps child lists and per-request state out of directory.json, so the
            // file describes only the group itself.
            String jsonString = JSON.toJSONString(detail, ignorePropertyFilter(), SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
            FileUtil.writeUtf8String(jsonString, jsonFile);
            LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(jsonFile));
        } catch (Exception e) {
            logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Builds the exclusion filter used whenever a group's directory.json is written. It drops the
     * child list, header list, domain, temp id and param groups. Because children are never stored
     * in directory.json, the tree is rebuilt solely from the files on disk by loadCollectionDir.
     */
    @NotNull
    private static SimplePropertyPreFilter ignorePropertyFilter() {
        SimplePropertyPreFilter simplePropertyPreFilter = new SimplePropertyPreFilter();
        Set<String> excludes = simplePropertyPreFilter.getExcludes();
        excludes.add("activeGroup");
        excludes.add("apiParamGroup");
        excludes.add("childList");
        excludes.add("domain");
        excludes.add("headerList");
        excludes.add("tempId");
        excludes.add("paramGroup");
        return simplePropertyPreFilter;
    }

    /**
     * Nested form of createRootGroupDir: the folder is Root/<parentId>/<name>, and the return
     * values and exception handling are the same. The param group is not nulled here, but the
     * property filter still leaves it out of the written JSON.
     */
    public static boolean createNestedGroupDir(Project project, String parentId, String name, CollectionConfiguration.CollectionDetail detail) {
        try {
            String dirPath = project.getBasePath() + "/.fastRequest/collections/Root/" + parentId + "/" + name;
            File dir = new File(dirPath);
            if (dir.exists()) {
                return false;
            } else {
                dir.mkdirs();
            }
            File jsonFile = new File(dirPath + "/directory.json");
            if (jsonFile.exists()) {
                return false;
            } else {
                jsonFile.createNewFile();
            }
            detail.setDirectory(detail.getDirectory().substring(detail.getDirectory().indexOf(".fastRequest") - 1));
            String jsonString = JSON.toJSONString(detail, ignorePropertyFilter(), SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
            FileUtil.writeUtf8String(jsonString, jsonFile);
            LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(jsonFile));
        } catch (Exception e) {
            logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Writes the request back to its stored file path when that file exists and returns true.
     * Otherwise it builds a new .rapi file from the directory and id, writes it and returns false.
     * The full detail is serialized without the exclusion filter, so param groups and every other
     * property are kept.
     */
    public static boolean saveDetailToFile(Project project, CollectionConfiguration.CollectionDetail detail) {
        // Stored file paths use "~" as a separator. For example,
        // ".fastRequest~collections~Root~Users~getUser.rapi" resolves to
        // <base>/.fastRequest/collections/Root/Users/getUser.rapi. quoteReplacement keeps the
        // replacement literal.
        String detailJsonPath = project.getBasePath() + "/" + detail.getFilePath().replaceAll("~", Matcher.quoteReplacement("/"));
        File file = new File(detailJsonPath);
        if (file.exists()) {
            String jsonString = JSON.toJSONString(detail, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
            FileUtil.writeUtf8String(jsonString, file);
            LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(file));
            return true;
        } else {
            // 导入时无文件路径，特殊处理
            String id = detail.getId();
            // dir must be project-relative here, since it is appended to the base path.
            String dir = detail.getDirectory();
            // The request file name is the last dot-separated part of the id. For example,
            // "api_12.getUser" gives getUser.rapi. An id without dots is used whole.
            String[] idStrArr = id.split("\\.");
            String requestName = idStrArr[idStrArr.length - 1];
            String filePath = project.getBasePath() + "/" + dir + "/" + requestName + ".rapi";
            file = new File(filePath);
            // The target path is computed from the untrimmed directory first; only then is the
            // stored directory trimmed to its ".fastRequest" suffix for serialization. Swapping
            // these steps would change where the file lands.
            detail.setDirectory(detail.getDirectory().substring(detail.getDirectory().indexOf(".fastRequest") - 1));
            String jsonString = JSON.toJSONString(detail, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
            FileUtil.writeUtf8String(jsonString, file);
            LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(file));
            // false tells the caller that a new file was created rather than an existing one
            // updated.
            return false;
        }
    }

    /**
     * Pushes one request to Apifox using a two-level folder mapping. The request's parent
     * directory maps to a top-level Apifox folder, and its own directory maps to a sub-folder of
     * it. Each folder is reused by stored id or by name, or created, and any id found this way is
     * saved back into the matching directory.json. Returns false when credentials are missing, the
     * request file is absent, or an update fails while the API still exists remotely; otherwise it
     * returns true.
     */
    public static boolean syncWithApifox(Project project, CollectionConfiguration.CollectionDetail request,
                                         LinkedHashMap<String, Object> collectionVariablesMap, LinkedHashMap<String, Object> baseParamsMap) {
        // Get Apifox configuration
        LinkedHashMap<String, String> serverMap = ProjectConfigs.loadEnvironmentConfig(project).getApifoxServerMap();
        FastRequestCurrentProjectShareConfiguration shareConfig = ProjectConfigs.loadShareConfig(project);
        ApifoxSetting apifoxSetting = shareConfig.getApifoxSetting();
        Long apifoxProjectId = apifoxSetting.getProjectId();
        FastRequestConfiguration globalConfig = FastRequestComponent.getInstance().getState();
        String apifoxToken = globalConfig.getApifoxToken();
        String apifoxDomain = apifoxSetting.getDomain();
        
        // The token comes from global settings and the project id from the shared project
        // settings; both are needed before any remote call is made.
        if (StringUtils.isBlank(apifoxToken) || apifoxProjectId == null) {
            logger.warn("apifox token or projectId is null");
            return false;
        }

        // Build Apifox API request
        ApiDetailReq apifoxReq = new ApiDetailReq();
        apifoxReq.setProjectId(apifoxProjectId);
        apifoxReq.setAccessToken(apifoxToken);
        apifoxReq.setDomain(apifoxDomain);

        // Get request file and directory paths
        String requestFilePath = project.getBasePath() + "/" + request.getFilePath().replaceAll("~", Matcher.quoteReplacement("/"));
        if (!new File(requestFilePath).exists()) {
            logger.warn("apifox sync file not exist");
            return false;
        }
        String currentDirRelativePath = request.getDirectory().replaceAll("~", Matcher.quoteReplacement("/"));
        String currentDirJsonPath = project.getBasePath() + "/" + currentDirRelativePath + "/directory.json";
        File currentDirJsonFile = new File(currentDirJsonPath);
        // Takes the parent of the current group folder and points at its directory.json. For
        // example, Root/Users/directory.json leads to Root/directory.json. Both files must exist
        // and parse, or the reads below throw out of this method.
        String parentDirJsonPath = currentDirJsonFile.getParentFile().getParent() + "/directory.json";
        
        // Read current directory information
        JSONObject currentDirJson = JSON.parseObject(FileUtil.readUtf8String(currentDirJsonPath));
        Long currentFolderId = currentDirJson.getLong("apifoxFolderId");
        File parentDirJsonFile = new File(parentDirJsonPath);
        JSONObject parentDirJson = JSON.parseObject(FileUtil.readUtf8String(parentDirJsonPath));
        // A null stored id means this local group has never been linked to Apifox.
        Long parentFolderId = parentDirJson.getLong("apifoxFolderId");

        // Query existing folders from Apifox
        FolderReq folderReq = new FolderReq();
        folderReq.setProjectId(apifoxProjectId);
        folderReq.setAccessToken(apifoxToken);
        folderReq.setDomain(apifoxDomain);
        String moduleName = parentDirJson.getString("name");
        // A per-module server id is looked up under the key "host:" + parent group name; when one
        // is found, it is attached to the folder request so that folder create and update calls
        // carry it.
        String serverId = serverMap.get("host:" + moduleName);
        if (serverId != null) {
            folderReq.setServerId(serverId);
        }
        
        List<ApifoxFolder> allFolders = ApifoxFolderService.listFolders(folderReq);
        // Top-level Apifox folders are those with parent id 0. subFolders keeps only folders
        // directly under one of them, matching the two-level mapping.
        List<ApifoxFolder> rootFolders = allFolders.stream().filter(m -> m.getParentId() == 0).toList();
        List<Long> rootFolderIds = rootFolders.stream().map(ApifoxFolder::getId).toList();
        List<ApifoxFolder> subFolders = allFolders.stream().filter(m -> rootFolderIds.contains(m.getParentId())).toList();
        
        // Find folder IDs by matching names
        Long targetParentFolderId = parentFolderId;
        ApifoxFolder parentFolder = rootFolders.stream().filter(f -> f.getName().equals(moduleName)).findFirst().orElse(null);
        String classDescription = currentDirJson.getString("classDescription");
        // The current group is matched remotely by its class description when present, otherwise
        // by its name. createApifoxFolder uses the same choice when naming a new folder.
        String currentFolderName = StringUtils.isBlank(classDescription) ? currentDirJson.getString("name") : classDescription;
        Long targetCurrentFolderId = currentFolderId;

        // Create/update parent folder
        if (parentFolderId == null) {
            if (parentFolder != null) {
                targetParentFolderId = parentFolder.getId();
                saveApifoxFolderId(parentDirJsonFile, parentDirJson, targetParentFolderId);
            } else {
                targetParentFolderId = createApifoxRootFolder(folderReq, parentDirJson, parentDirJsonFile);
            }
        } else {
            // A stored id is checked remotely first; only when neither that folder nor a
            // same-named folder exists is a fresh root folder created.
            folderReq.setFolderId(parentFolderId);
            JSONObject folderDetail = ApifoxFolderService.fetchFolder((ApifoxApiParam) folderReq);
            if (folderDetail == null && parentFolder == null) {
                targetParentFolderId = createApifoxRootFolder(folderReq, parentDirJson, parentDirJsonFile);
            } else {
                // A name match takes priority over the stored id. The local file is rewritten only
                // when the stored id no longer resolves remotely.
                if (parentFolder != null) {
                    targetParentFolderId = parentFolder.getId();
                    folderReq.setFolderId(targetParentFolderId);
                    if (folderDetail == null) {
                        saveApifoxFolderId(parentDirJsonFile, parentDirJson, targetParentFolderId);
                    }
                }
                // Parses as (fetched folder has no serverId) OR (name-matched folder has no
                // serverId). In either case the folder is updated so it picks up the server id set
                // earlier on folderReq.
                if (folderDetail != null && StringUtils.isBlank(folderDetail.getString("serverId")) || parentFolder != null && StringUtils.isBlank(parentFolder.getServerId())) {
                    ApifoxFolderService.updateFolder(folderReq);
                }
            }
        }

        // Clears the server id so the sub-folder fetch and create calls below do not carry the
        // module's server setting.
        folderReq.setServerId(null);
        // Copied into a new local because the lambda below needs an effectively final variable.
        Long resolvedParentFolderId = targetParentFolderId;
        // A sub-folder matches only if both its name and its parent id agree. This way, same-named
        // groups under different modules are not confused.
        ApifoxFolder currentFolder = subFolders.stream().filter(f -> f.getName().equals(currentFolderName) && Objects.equals(resolvedParentFolderId, f.getParentId())).findFirst().orElse(null);
        // Create/update current directory folder
        if (currentFolderId == null) {
            if (currentFolder != null) {
                targetCurrentFolderId = currentFolder.getId();
                saveApifoxFolderId(currentDirJsonFile, currentDirJson, targetCurrentFolderId);
            } else {
                folderReq.setParentId(targetParentFolderId);
                targetCurrentFolderId = createApifoxFolder(currentDirJsonFile, currentDirJson, folderReq);
            }
        } else {
            // If the stored id still resolves and no name match exists, targetCurrentFolderId
            // keeps the stored id unchanged.
            folderReq.setParentId(targetParentFolderId);
            folderReq.setFolderId(currentFolderId);
            JSONObject folderDetail = ApifoxFolderService.fetchFolder((ApifoxApiParam) folderReq);
            // Both checks failed, so a new folder is created under the resolved parent and its id
            // is recorded. A name match below can still override this.
            if (folderDetail == null && currentFolder == null) {
                targetCurrentFolderId = createApifoxFolder(currentDirJsonFile, currentDirJson, folderReq);
            }
            if (currentFolder != null) {
                targetCurrentFolderId = currentFolder.getId();
                if (folderDetail == null) {
                    saveApifoxFolderId(currentDirJsonFile, currentDirJson, targetCurrentFolderId);
                }
            }
        }

        // Create/update the API request
        ApiDetailReq finalApiReq = new ApiDetailReq();
        finalApiReq.setAccessToken(apifoxToken);
        finalApiReq.setProjectId(apifoxProjectId);
        finalApiReq.setFolderId(targetCurrentFolderId);
        finalApiReq.setDomain(apifoxDomain);
        // No Apifox id yet: the API is created in the resolved folder, and the returned id is
        // saved into the request file.
        if (request.getApifoxRequestId() == null) {
            ApifoxApiFiller.fillApi(project, request, finalApiReq, collectionVariablesMap, baseParamsMap);
            createApifoxRequest(project, request, finalApiReq, currentDirRelativePath);
            saveDetailRapi(project, request, currentDirRelativePath);
        } else {
            // The existing API id is set before filling, so the update targets that API.
            finalApiReq.setApiId(request.getApifoxRequestId());
            ApifoxApiFiller.fillApi(project, request, finalApiReq, collectionVariablesMap, baseParamsMap);
            // Clears any status left on the request by the filler before the update is sent.
            finalApiReq.setStatus(null);
            String responseObj = ApifoxApiService.updateApi(finalApiReq);
            // A null update result is followed by a lookup. A missing API is recreated with status
            // "developing", while an API that still exists means the update itself failed.
            if (responseObj == null) {
                String apiDetail = ApifoxApiService.fetchApi((ApifoxApiParam) finalApiReq);
                if (apiDetail == null) {
                    finalApiReq.setStatus("developing");
                    createApifoxRequest(project, request, finalApiReq, currentDirRelativePath);
                    saveDetailRapi(project, request, currentDirRelativePath);
                } else {
                    // The API still exists remotely, so nothing is recreated and the sync is
                    // reported as failed.
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Pushes one request to Postman as collection, then parent-group folder, then current-group
     * folder, then request with a "Document" example response. Unlike the Apifox path, folders are
     * never matched by name. A missing or unresolvable stored id always leads to a new remote
     * object. Returns false without a workspace id or token, without the request file, or when an
     * update fails while the request still exists.
     */
    public static boolean syncWithPostman(Project project, CollectionConfiguration.CollectionDetail request) {
        FastRequestConfiguration globalConfig = FastRequestComponent.getInstance().getState();
        FastRequestCurrentProjectShareConfiguration shareConfig = ProjectConfigs.loadShareConfig(project);
        String workspaceId = shareConfig.getWorkspaceId();
        String postmanToken = globalConfig.getPostmanToken();
        // The workspace id comes from the shared project settings and the token from global
        // settings; both must be non-blank.
        if (StringUtils.isBlank(workspaceId) || StringUtils.isBlank(postmanToken)) {
            return false;
        }
        
        PostmanClient postmanClient = new PostmanClient();
        postmanClient.setWorkspaceId(workspaceId);
        postmanClient.setToken(postmanToken);
        String collectionId = shareConfig.getPmCollectionId();
        
        // Get request file and directory paths
        String requestFilePath = project.getBasePath() + "/" + request.getFilePath().replaceAll("~", Matcher.quoteReplacement("/"));
        boolean r = new File(requestFilePath).exists();
        if (!r) {
            return false;
        }
        String currentDirRelativePath = request.getDirectory().replaceAll("~", Matcher.quoteReplacement("/"));
        String currentDirJsonPath = project.getBasePath() + "/" + currentDirRelativePath + "/directory.json";
        File currentDirJsonFile = new File(currentDirJsonPath);
        // Same layout as in the Apifox sync: the parent group's directory.json sits one folder
        // above the current group's.
        String parentDirJsonPath = currentDirJsonFile.getParentFile().getParent() + "/directory.json";
        
        // Read current directory information
        JSONObject currentDirJson = JSON.parseObject(FileUtil.readUtf8String(currentDirJsonPath));
        String currentFolderId = currentDirJson.getString("pmFolderId");
        File parentDirJsonFile = new File(parentDirJsonPath);
        JSONObject parentDirJson = JSON.parseObject(FileUtil.readUtf8String(parentDirJsonPath));
        String parentFolderId = parentDirJson.getString("pmFolderId");

        // Create/update Postman collection
        if (StringUtils.isBlank(collectionId)) {
            createPostmanCollection(project, postmanClient, shareConfig);
        } else {
            // The collection id is stored on the client through setEnvironment before the fetch,
            // which is how later calls get it.
            postmanClient.setEnvironment(collectionId);
            String collectionInfo = PostmanCollectionApi.fetchCollection(postmanClient);
            if (collectionInfo == null) {
                createPostmanCollection(project, postmanClient, shareConfig);
            }
        }

        // Create/update parent folder
        String targetParentFolderId = parentFolderId;
        // The parent group becomes a folder at collection level; its new id is written into the
        // parent directory.json.
        if (StringUtils.isBlank(targetParentFolderId)) {
            targetParentFolderId = createPostmanFolder(postmanClient, parentDirJson, parentDirJsonFile);
        } else {
            // The folder id to query is passed through setTimeout on the client, and getFolder
            // returns null when that folder cannot be fetched.
            postmanClient.setTimeout(targetParentFolderId);
            String folderInfo = PostmanFolderApi.getFolder(postmanClient);
            if (folderInfo == null) {
                targetParentFolderId = createPostmanFolder(postmanClient, parentDirJson, parentDirJsonFile);
            }
        }

        // Create/update current directory folder
        String targetCurrentFolderId = currentFolderId;
        // The current group becomes a sub-folder of the resolved parent. It is recreated when its
        // stored id is blank or no longer resolves.
        if (StringUtils.isBlank(targetCurrentFolderId)) {
            targetCurrentFolderId = savePostmanFolderIdFromParent(currentDirJsonFile, currentDirJson, targetParentFolderId, postmanClient);
        } else {
            postmanClient.setTimeout(targetCurrentFolderId);
            String folderInfo = PostmanFolderApi.getFolder(postmanClient);
            if (folderInfo == null) {
                targetCurrentFolderId = savePostmanFolderIdFromParent(currentDirJsonFile, currentDirJson, targetParentFolderId, postmanClient);
            }
        }

        // Create/update the API request
        postmanClient.setTimeout(targetCurrentFolderId);
        // A first sync creates the request, then its example response, then rewrites the .rapi.
        // That final write also persists the response id set by syncPostmanResponse.
        if (StringUtils.isBlank(request.getPmRequestId())) {
            PostmanCollection.PmApiItem finalRequest = PostmanItemBuilder.buildItem(project, request);
            createPostmanRequest(project, request, postmanClient, finalRequest, currentDirRelativePath);
            syncPostmanResponse(request, postmanClient, finalRequest, currentDirRelativePath);
            saveDetailRapi(project, request, currentDirRelativePath);
            return true;
        }
        
        // The existing request id is passed to the client through setAuthToken before the update
        // and any fetch.
        postmanClient.setAuthToken(request.getPmRequestId());
        PostmanCollection.PmApiItem finalRequest = PostmanItemBuilder.buildItem(project, request);
        String updatedRequestInfo = PostmanRequestApi.updateRequest(postmanClient, finalRequest);
        if (updatedRequestInfo == null) {
            String requestInfo = PostmanRequestApi.fetchRequest(postmanClient);
            // The update failed and the request is gone remotely, so it is recreated along with a
            // new response. If the request still exists, false is returned without any local
            // change.
            if (requestInfo == null) {
                createPostmanRequest(project, request, postmanClient, finalRequest, currentDirRelativePath);
                syncPostmanResponse(request, postmanClient, finalRequest, currentDirRelativePath);
                saveDetailRapi(project, request, currentDirRelativePath);
                return true;
            }
            return false;
        } else {
            // On a successful update, the stored request and response ids are set on the client so
            // the existing "Document" response can be updated in place.
            postmanClient.setAuthToken(request.getPmRequestId());
            postmanClient.setApiPrefix(request.getPmResponseId());
            // Update response
            PostmanCollection.PmResponse pmResponse = new PostmanCollection.PmResponse();
            pmResponse.setName("Document");
            try {
                // The return document is re-serialized with pretty printing. If parsing fails, the
                // exception is swallowed and the response text stays unset.
                pmResponse.setText(JSON.toJSONString(JSON.parse(request.getParamGroup().getReturnDocument()), true));
            } catch (Exception ex) {
            }
            // Only requests that already have a raw body get it replaced by the stored JSON
            // document. If that document fails to parse, the built body is kept.
            if (finalRequest.getRawModeData() != null) {
                if (StringUtils.isNotBlank(request.getParamGroup().getJsonDocument())) {
                    try {
                        finalRequest.setRawModeData(JSON.parse(request.getParamGroup().getJsonDocument()).toString());
                    } catch (Exception ex) {
                    }
                }
            }
            String oldRequestJson = JSON.toJSONString(finalRequest);
            pmResponse.setRequestObject(oldRequestJson);
            // A null result from the response update leads to a new response, whose id then
            // replaces the stored one before the .rapi is saved.
            String updatedResponseInfo = PostmanResponseApi.updateResponse(postmanClient, pmResponse);
            if (updatedResponseInfo == null) {
                syncPostmanResponse(request, postmanClient, finalRequest, currentDirRelativePath);
            }
            saveDetailRapi(project, request, currentDirRelativePath);
            return true;
        }
    }

    /**
     * Records the Apifox folder id in a group's directory.json. The file is rewritten with the
     * exclusion filter and the IDE's virtual file system is refreshed so the change shows up.
     */
    private static void saveApifoxFolderId(File folderJsonFile, JSONObject folderJsonObj, Long folderId) {
        folderJsonObj.put("apifoxFolderId", folderId);
        String jsonString = JSON.toJSONString(folderJsonObj, ignorePropertyFilter(), SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(jsonString, folderJsonFile);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(folderJsonFile));
    }

    /**
     * Creates a Postman sub-folder named after the group under parentFolderId and reads the new id
     * from the response's data.id field. The id is then written into the group's directory.json as
     * pmFolderId and returned.
     */
    private static String savePostmanFolderIdFromParent(File folderJsonFile, JSONObject folderJsonObj, String parentFolderId, PostmanClient postmanClient) {
        String folderInfo = PostmanFolderApi.createSubFolder(postmanClient, parentFolderId, folderJsonObj.getString("name"));
        JSONObject folderObj = JSON.parseObject(folderInfo);
        JSONObject dataObj = folderObj.getJSONObject("data");
        String folderId = dataObj.getString("id");
        folderJsonObj.put("pmFolderId", folderId);
        String jsonString = JSON.toJSONString(folderJsonObj, ignorePropertyFilter(), SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(jsonString, folderJsonFile);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(folderJsonFile));
        return folderId;
    }

    /**
     * Creates an Apifox folder named by the group's class description, falling back to its name.
     * The folder request must already hold the parent id. The returned id is saved into the
     * group's directory.json and returned.
     */
    private static Long createApifoxFolder(File folderJsonFile, JSONObject folderJsonObj, FolderReq folderReq) {
        String displayName = folderJsonObj.getString("classDescription");
        if (StringUtils.isBlank(displayName)) {
            displayName = folderJsonObj.getString("name");
        }
        folderReq.setName(displayName);
        Long folderId = ApifoxFolderService.createFolder(folderReq);
        folderJsonObj.put("apifoxFolderId", folderId);
        String jsonString = JSON.toJSONString(folderJsonObj, ignorePropertyFilter(), SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(jsonString, folderJsonFile);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(folderJsonFile));
        return folderId;
    }

    /**
     * Creates a Postman folder at collection level, named after the group, and stores the id from
     * data.id as pmFolderId in the group's directory.json before returning it.
     */
    @NotNull
    private static String createPostmanFolder(PostmanClient postmanClient, JSONObject folderJsonObj, File folderJsonFile) {
        String folderInfo = PostmanFolderApi.createFolder(postmanClient, folderJsonObj.getString("name"));
        JSONObject folderObj = JSON.parseObject(folderInfo);
        JSONObject dataObj = folderObj.getJSONObject("data");
        String folderId = dataObj.getString("id");
        folderJsonObj.put("pmFolderId", folderId);
        String jsonString = JSON.toJSONString(folderJsonObj, ignorePropertyFilter(), SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(jsonString, folderJsonFile);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(folderJsonFile));
        return folderId;
    }


    /**
     * Creates a top-level Apifox folder named after the parent group (its plain name, which is
     * what the name match in syncWithApifox compares against) and records the new id in that
     * group's directory.json.
     */
    private static Long createApifoxRootFolder(FolderReq folderReq, JSONObject parentDirJsonObj, File parentDirJsonFile) {
        folderReq.setName(parentDirJsonObj.getString("name"));
        Long folderId = ApifoxFolderService.createFolder(folderReq);
        parentDirJsonObj.put("apifoxFolderId", folderId);
        String jsonString = JSON.toJSONString(parentDirJsonObj, ignorePropertyFilter(), SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(jsonString, parentDirJsonFile);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(parentDirJsonFile));
        return folderId;
    }

    /**
     * Creates the "Document" example response for a request. The response id is read from data.id
     * of the result, set on the client through setApiPrefix and copied into the request's
     * pmResponseId; the caller persists it when it saves the .rapi.
     */
    private static boolean syncPostmanResponse(CollectionConfiguration.CollectionDetail request, PostmanClient postmanClient, PostmanCollection.PmApiItem finalRequest, String currentDirRelativePath) {
        PostmanCollection.PmResponse pmResponse = new PostmanCollection.PmResponse();
        pmResponse.setName("Document");
        // Unlike the update path in syncWithPostman, the return document is sent as stored,
        // without re-formatting.
        pmResponse.setText(request.getParamGroup().getReturnDocument());
        if (finalRequest.getRawModeData() != null && StringUtils.isNotBlank(request.getParamGroup().getJsonDocument())) {
            finalRequest.setRawModeData(JSON.parse(request.getParamGroup().getJsonDocument()).toString());
        }
        String oldRequestJson = JSON.toJSONString(finalRequest);
        pmResponse.setRequestObject(oldRequestJson);
        String responseInfo = PostmanResponseApi.createResponse(postmanClient, pmResponse);
        // The id is parsed from the response before the null check in the return statement, so
        // this line needs a non-null, well-formed response.
        postmanClient.setApiPrefix(JSON.parseObject(responseInfo).getJSONObject("data").getString("id"));
        request.setPmResponseId(postmanClient.getApiPrefix());
        return responseInfo != null;
    }

    /**
     * Overwrites <base>/<group dir>/<last id segment>.rapi with the full request, so ids set
     * during a sync are kept on disk. For example, id "api_3.login" in "Root/Auth" writes
     * Root/Auth/login.rapi.
     */
    private static void saveDetailRapi(Project project, CollectionConfiguration.CollectionDetail request, String currentDirRelativePath) {
        String id = request.getId();
        String[] idStrArr = id.split("\\.");
        String requestName = idStrArr[idStrArr.length - 1];
        String filePath = project.getBasePath() + "/" + currentDirRelativePath + "/" + requestName + ".rapi";
        File file = new File(filePath);
        String jsonString = JSON.toJSONString(request, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(jsonString, file);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(file));
    }

    /**
     * Creates the request in Postman and copies the new id from data.id into the request and onto
     * the client through setAuthToken. The request's .rapi is then written at once, so the id
     * survives even if the later response step fails.
     */
    private static boolean createPostmanRequest(Project project, CollectionConfiguration.CollectionDetail request, PostmanClient postmanClient, PostmanCollection.PmApiItem finalRequest, String currentDirRelativePath) {
        String requestInfo = PostmanRequestApi.createRequest(postmanClient, finalRequest);
        JSONObject requestObj = JSON.parseObject(requestInfo);
        JSONObject dataObj = requestObj.getJSONObject("data");
        String newRequestId = dataObj.getString("id");
        request.setPmRequestId(newRequestId);
        postmanClient.setAuthToken(newRequestId);
        String id = request.getId();
        String[] idStrArr = id.split("\\.");
        String requestName = idStrArr[idStrArr.length - 1];
        String filePath = project.getBasePath() + "/" + currentDirRelativePath + "/" + requestName + ".rapi";
        File file = new File(filePath);
        String jsonString = JSON.toJSONString(request, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(jsonString, file);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(file));
        return requestInfo != null;
    }

    /**
     * Creates the API in Apifox and stores the returned id on both the request and the outgoing
     * request object. The request's .rapi is written immediately; the return value is true only
     * when an id came back.
     */
    private static boolean createApifoxRequest(Project project, CollectionConfiguration.CollectionDetail request, ApiDetailReq finalApiReq, String currentDirRelativePath) {
        Long newApiId = ApifoxApiService.createApi(finalApiReq);
        request.setApifoxRequestId(newApiId);
        finalApiReq.setApiId(newApiId);
        // Save the updated request
        String id = request.getId();
        String[] idStrArr = id.split("\\.");
        String requestName = idStrArr[idStrArr.length - 1];
        String filePath = project.getBasePath() + "/" + currentDirRelativePath + "/" + requestName + ".rapi";
        File file = new File(filePath);
        String jsonString = JSON.toJSONString(request, SerializerFeature.PrettyFormat, SerializerFeature.DisableCircularReferenceDetect);
        FileUtil.writeUtf8String(jsonString, file);
        LocalFileSystem.getInstance().refreshIoFiles(Lists.newArrayList(file));
        return newApiId != null;
    }

    /**
     * Creates a Postman collection named after the project and reads its id from the result's
     * collection.id field. The id is set on the client through setEnvironment and saved into the
     * shared project settings so later syncs reuse it.
     */
    private static void createPostmanCollection(Project project, PostmanClient postmanClient, FastRequestCurrentProjectShareConfiguration shareConfig) {
        String result = PostmanCollectionApi.createCollection(postmanClient, project.getName());
        JSONObject resultObj = JSON.parseObject(result);
        JSONObject collectionObj = resultObj.getJSONObject("collection");
        String collectionId = collectionObj.getString("id");
        shareConfig.setPmCollectionId(collectionId);
        postmanClient.setEnvironment(collectionId);
        ProjectConfigs.saveShareConfig(project, shareConfig);
    }

    private static Long findApifoxFolderId(Project project, FolderReq folderReq, FastRequestCurrentProjectShareConfiguration shareConfig) {
        Long folderId;
        // Create the folder
        folderId = ApifoxFolderService.createFolder(folderReq);
        return folderId;
    }


    /**
     * Load CollectionDetail from file path
     * @param filePath The file path to load
     * @return CollectionDetail object or null if file doesn't exist
     */
    public static CollectionConfiguration.CollectionDetail loadCollectionDetail(String filePath) {
        // A blank path, a missing file or any read or parse failure gives null; unlike the
        // variants below, no notification is shown.
        if (StringUtils.isBlank(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        try {
            String json = FileUtil.readUtf8String(file);
            return JSONObject.parseObject(json, CollectionConfiguration.CollectionDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Load CollectionDetail from relative file path (used in CollectionConfiguration)
     * @param project The project context
     * @param relativePath The relative file path
     * @return CollectionDetail object or null if file doesn't exist
     */
    public static CollectionConfiguration.CollectionDetail loadCollectionDetailByPath(Project project, String relativePath) {
        // Resolves a "~"-separated path against the project base. A parse failure, unlike a
        // missing file, also raises a notification with an action to open the file.
        if (StringUtils.isBlank(relativePath)) {
            return null;
        }
        // 转换路径：~ 替换为 /
        String normalizedPath = relativePath.replaceAll("~", Matcher.quoteReplacement("/"));
        // Both a missing file and a bad file return null, so callers cannot tell them apart from
        // the result alone.
        File file = new File(project.getBasePath() + "/" + normalizedPath);
        if (!file.exists()) {
            return null;
        }
        try {
            String json = FileUtil.readUtf8String(file);
            return JSONObject.parseObject(json, CollectionConfiguration.CollectionDetail.class);
        } catch (Exception e) {
            NotificationHelper.errorDefault("JSON file " + normalizedPath + " load error").addAction(new AnAction(file.getName()) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent e) {
                    OpenFileAction.openFile(file.getPath(), project);
                }
            }).notify(project);
            return null;
        }
    }

    /**
     * Finds a request's .rapi file from a dotted id. The last part is the file name; the part
     * before it, with "api_" removed, names the group searched for under Root. For example,
     * "x.api_42.getUser" looks for getUser.rapi in group "42". An id without dots is searched for
     * in the "Temp Group" group.
     */
    public static CollectionConfiguration.CollectionDetail loadCollectionDetailByApiId(Project project, String selectedCollectionId) {
        String[] idStrArr = selectedCollectionId.split("\\.");

        File matchedFile;

        if (idStrArr.length >= 2) {
            // 普通 ID
            String requestName = idStrArr[idStrArr.length - 1];
            String categoryId = idStrArr[idStrArr.length - 2];
            // String.replace removes every occurrence of "api_", not only a leading one.
            String groupId = categoryId.replace("api_", "");

            File rootDir = new File(project.getBasePath() + "/.fastRequest/collections/Root");
            matchedFile = CollectionFileLocator.locate(rootDir, groupId, requestName + ".rapi");
        } else {

            // Temp Group
            String tempGroup = "Temp Group";
            // A single-segment id is treated as an ad hoc request, so the whole id becomes the
            // file name.
            File rootDir = new File(project.getBasePath() + "/.fastRequest/collections/Root");
            matchedFile = CollectionFileLocator.locate(rootDir, tempGroup, selectedCollectionId + ".rapi");
        }

        // Only a located, existing file is parsed; a parse failure raises a notification that can
        // open the file.
        if (matchedFile != null && matchedFile.exists()) {
            try {
                String json = FileUtil.readUtf8String(matchedFile);
                return JSONObject.parseObject(json, CollectionConfiguration.CollectionDetail.class);
            } catch (Exception e) {
                NotificationHelper.errorDefault("JSON file " + matchedFile.getAbsolutePath() + " load error").addAction(new AnAction(matchedFile.getName()) {
                    @Override
                    public void actionPerformed(@NotNull AnActionEvent e) {
                        OpenFileAction.openFile(matchedFile.getPath(), project);
                    }
                }).notify(project);
            }
        }
        // Reached when no file was found or parsing failed.
        return null;
    }


}
