/*
 * Reads team, project and project-setting data from the Apifox open API with HTTP GET requests,
 * using the headers, request execution and logger inherited from ApifoxRequestHelper. Each call
 * builds a URL from the configured domain, attaches the shared headers, runs the request and
 * parses the JSON "data" field with fastjson. fetchTeamProjects makes its own project request,
 * then calls fetchTeams for a second request, and joins the two results by team id.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;

import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxApiParam;
import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxProject;
import io.github.zenvavan.plugin.fastrequest.apifox.req.ApifoxTeam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @description: 数据获取类
 */

public class ApifoxDataFetcher extends ApifoxRequestHelper {

    /**
     * 获取团队信息
     *
     * @param apifoxApiParam apifox api参数
     * @return {@link Map }<{@link Long }, {@link ApifoxTeam }>
     */
    public static Map<Long, ApifoxTeam> fetchTeams(ApifoxApiParam apifoxApiParam) {
        HttpRequest request = HttpUtil.createGet(String.format("%s/api/v1/user-teams", apifoxApiParam.getDomain()));
        addApifoxHeaders(request, apifoxApiParam);

        String responseBody = executeApifoxRequest(request, "listTeam");
        try {
            JSONObject jsonObject = JSONObject.parseObject(responseBody);
            // Keys are team ids; Collectors.toMap throws IllegalStateException if two teams share
            // an id, and that exception reaches the catch below.
            return jsonObject.getJSONArray("data").stream()
                    .map(o -> JSONObject.parseObject(o.toString(), ApifoxTeam.class))
                    .collect(Collectors.toMap(ApifoxTeam::getId, Function.identity()));
        } catch (Exception e) {
            LOG.error("listTeam parse data error", e);
            // The rethrow needs no throws clause because the try block can only raise unchecked
            // exceptions, so callers still get the parse failure after it is logged.
            throw e;
        }
    }

    /**
     * 获取团队项目信息
     *
     * @param apifoxApiParam apifox api参数
     * @return {@link Map }<{@link ApifoxTeam }, {@link List }<{@link ApifoxProject }>>
     */
    public static Map<ApifoxTeam, List<ApifoxProject>> fetchTeamProjects(ApifoxApiParam apifoxApiParam) {
        try {
            HttpRequest request = HttpUtil.createGet(String.format("%s/api/v1/user-projects", apifoxApiParam.getDomain()));
            addApifoxHeaders(request, apifoxApiParam);
            LOG.info(request.getUrl());

            String responseBody = executeApifoxRequest(request, "listProject");
            JSONObject jsonObject = JSONObject.parseObject(responseBody);
            // Projects are grouped by team id so each team's list can be found with a single map
            // lookup below.
            Map<Long, List<ApifoxProject>> collect = jsonObject.getJSONArray("data").stream()
                    .map(o -> JSONObject.parseObject(o.toString(), ApifoxProject.class))
                    .collect(Collectors.groupingBy(ApifoxProject::getTeamId));

            // This is a second request, and a failure inside it is caught below, which makes the
            // whole result null.
            Map<Long, ApifoxTeam> teams = fetchTeams(apifoxApiParam);
            Map<ApifoxTeam, List<ApifoxProject>> result = new HashMap<>();
            for (Map.Entry<Long, ApifoxTeam> entry : teams.entrySet()) {
                // Every team gets an entry, with an empty list when it owns no projects; projects
                // whose team id matches no fetched team are dropped.
                result.put(entry.getValue(), collect.getOrDefault(entry.getKey(), new ArrayList<>()));
            }
            // Entries are sorted by team id, highest first, into a LinkedHashMap so the order is
            // kept; teams 5 and 9 come back as 9, then 5.
            return result.entrySet().stream().sorted((team1, team2) -> team2.getKey().getId().compareTo(team1.getKey().getId()))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (value1, value2) -> value1, LinkedHashMap::new));
        } catch (Exception e) {
            LOG.warn("listProject error", e);
            // Callers must check for null, which stands for any request, parse or join failure.
            return null;
        }
    }

    /**
     * 获取项目设置ID
     *
     * @param apifoxApiParam apifox api参数
     * @return {@link Long }
     */
    public static Long fetchProjectSettingId(ApifoxApiParam apifoxApiParam) {
        HttpRequest request = HttpUtil.createGet(String.format("%s/api/v1/projects/%s/project-setting", apifoxApiParam.getDomain(), apifoxApiParam.getProjectId()));
        addApifoxHeaders(request, apifoxApiParam);

        String responseBody = executeApifoxRequest(request, "listTeam");
        try {
            JSONObject jsonObject = JSONObject.parseObject(responseBody);
            // Reads the numeric id under data; any failure while reading it is logged and
            // rethrown.
            return jsonObject.getJSONObject("data").getLong("id");
        } catch (Exception e) {
            LOG.error("getProjectSetting parse data error", e);
            throw e;
        }
    }
}
