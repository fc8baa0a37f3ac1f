package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * Static calls to the Postman folder endpoints. The collection segment of every URL is filled from
 * getEnvironment(), and getFolder's folder id from getTimeout(), where the caller keeps it.
 */
public class PostmanFolderApi extends PostmanApiBase {
    /**
     * 获取 Postman 集合中的文件夹
     * @param postmanClient Postman 客户端配置
     * @return 响应内容
     */
    public static String getFolder(PostmanClient postmanClient) {
        HttpRequest request = HttpUtil.createGet(String.format("https://api.getpostman.com/collections/%s/folders/%s", postmanClient.getEnvironment(), postmanClient.getTimeout()));
        // Authorization is applied to the request before it is sent.
        addPostmanHeaders(request, postmanClient);

        return executePostmanRequest(request, "get folder");
    }

    /**
     * 在 Postman 集合中创建一个新的文件夹
     * @param postmanClient Postman 客户端配置
     * @param name 新文件夹的名称
     * @return 响应内容
     */
    public static String createFolder(PostmanClient postmanClient, String name) {
        HttpRequest request = HttpUtil.createPost(String.format("https://api.getpostman.com/collections/%s/folders", postmanClient.getEnvironment()));
        addPostmanHeaders(request, postmanClient);
        Map<String, Object> pathVariable = new HashMap<>();
        pathVariable.put("name", name);
        // The body is JSON with only "name", which creates the folder at the collection's top
        // level.
        request.body(JSON.toJSONString(pathVariable));

        return executePostmanRequest(request, "create folder");
    }

    /**
     * 在 Postman 集合中创建一个新的子文件夹，并将其放置在指定的父文件夹下
     * @param postmanClient Postman 客户端配置
     * @param parentFolderId 父文件夹的ID
     * @param name 新文件夹的名称
     * @return 响应内容
     */
    public static String createSubFolder(PostmanClient postmanClient, String parentFolderId, String name) {
        HttpRequest request = HttpUtil.createPost(String.format("https://api.getpostman.com/collections/%s/folders", postmanClient.getEnvironment()));
        addPostmanHeaders(request, postmanClient);
        Map<String, Object> pathVariable = new HashMap<>();
        pathVariable.put("name", name);
        // "folder" carries the parent folder id, which places the new folder under that parent.
        pathVariable.put("folder", parentFolderId);
        request.body(JSON.toJSONString(pathVariable));

        return executePostmanRequest(request, "create folder");
    }

}
