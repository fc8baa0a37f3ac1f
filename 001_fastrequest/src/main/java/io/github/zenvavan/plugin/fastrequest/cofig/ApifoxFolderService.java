package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;

import com.alibaba.fastjson.JSONObject;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxApiParam;
import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxFolder;
import io.github.zenvavan.plugin.fastrequest.apifox.req.FolderReq;

import java.util.ArrayList;
import java.util.List;

/**
 * The API folders of an Apifox project.
 */
public class ApifoxFolderService extends ApifoxRequestHelper {

    /**
     * All folders of the project; an empty list when the call fails.
     */
    public static List<ApifoxFolder> listFolders(FolderReq param) {
        String url = String.format("%s/api/v1/projects/%s/http-api-folders", param.getDomain(), param.getProjectId());
        HttpRequest httpRequest = HttpUtil.createGet(url);
        addApifoxHeaders(httpRequest, param);
        String result = executeApifoxRequest(httpRequest, "listFolders");
        try {
            // An unparsable or empty body, or one without a "data" array, throws here and gives an
            // empty list.
            return JSONObject.parseObject(result).getJSONArray("data").toJavaList(ApifoxFolder.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The "data" object of the folder with the param's folder id; null when it is gone or the call
     * fails.
     */
    public static JSONObject fetchFolder(ApifoxApiParam param) {
        String url = String.format("%s/api/v1/projects/%s/http-api-folders/%s", param.getDomain(), param.getProjectId(), param.getFolderId());
        HttpRequest httpRequest = HttpUtil.createGet(url);
        addApifoxHeaders(httpRequest, param);
        String result = executeApifoxRequest(httpRequest, "getFolder");
        try {
            // A body without "data" returns null without an exception; a body that cannot be
            // parsed lands in the catch.
            return JSONObject.parseObject(result).getJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PUTs the request as JSON to the folder with its folder id; returns the response body, or null.
     */
    public static String updateFolder(FolderReq param) {
        String url = String.format("%s/api/v1/projects/%s/http-api-folders/%s", param.getDomain(), param.getProjectId(), param.getFolderId());
        HttpRequest httpRequest = HttpUtil.createRequest(Method.PUT, url);
        addApifoxHeaders(httpRequest, param);
        // The whole request object is serialized as the body, as fastjson writes it.
        httpRequest.body(JSONObject.toJSONString(param));
        // The reply is returned unparsed, so callers read any id or error themselves.
        return executeApifoxRequest(httpRequest, "updateFolder");
    }

    /**
     * POSTs the request as JSON; returns the new folder's id from data.id, or null.
     */
    public static Long createFolder(FolderReq param) {
        String url = String.format("%s/api/v1/projects/%s/http-api-folders", param.getDomain(), param.getProjectId());
        HttpRequest httpRequest = HttpUtil.createPost(url);
        addApifoxHeaders(httpRequest, param);
        httpRequest.body(JSONObject.toJSONString(param));
        String result = executeApifoxRequest(httpRequest, "createFolder");
        try {
            // A missing "data" object throws and is caught; a missing "id" returns null directly.
            // Either way the caller gets null.
            return JSONObject.parseObject(result).getJSONObject("data").getLong("id");
        } catch (Exception e) {
            return null;
        }
    }
}
