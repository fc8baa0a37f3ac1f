/*
 * Fetches the newest approved and listed release version of the plugin from the marketplace's
 * updates endpoint. fetchLatestVersion sends one GET request with short timeouts and parses the
 * body as a JSON array. It returns the version of the first entry whose approve and listed flags
 * are both true. It returns null when the status is not OK, no entry qualifies or anything throws.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PluginVersionFetcher {

    /**
     * The marketplace's address comes from the system property fastRequest.marketplaceUrl.
     */
    private static final String UPDATES_PATH = "/api/plugins/16988/updates?size=10&channel=&page=1";

    /**
     * 获取最后一个已发布的版本
     *
     * @return 最后一个已发布的版本
     */
    public static String fetchLatestVersion() {
        try {
            // Without the system property, the request goes to the built-in default host, with
            // UPDATES_PATH appended unchanged.
            HttpRequest request = HttpUtil.createGet(System.getProperty("fastRequest.marketplaceUrl", "https://plugins.jetbrains.com") + UPDATES_PATH);
            // Connect and read timeouts are each 1500 ms, so a slow or unreachable server ends in
            // an exception that the catch turns into null.
            request.setConnectionTimeout(1500);
            request.setReadTimeout(1500);
            HttpResponse execute = request.execute();
            if (execute.isOk()) {
                JSONArray updates = JSON.parseArray(execute.body());

                // Entries are checked in the order the response lists them, so the returned
                // version is the first qualifying entry in that order.
                for (Object s : updates) {
                    JSONObject jsonObject = JSONObject.parseObject(s.toString());
                    Boolean approve = jsonObject.getBoolean("approve");
                    Boolean listed = jsonObject.getBoolean("listed");

                    // approve and listed are unboxed here, so an entry lacking either field
                    // throws, and the catch returns null.
                    if (approve && listed) {
                        return jsonObject.getString("version");
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

}
