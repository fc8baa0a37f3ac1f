/*
 * Keeps per-year usage counters inside the plugin's configuration state. getCurrentYearStatistics
 * formats today's date as a four-digit year and finds that year's entry in the configuration's
 * statistics list. If there is none, it appends a new entry. Each increment method fetches that
 * entry and adds one to a single counter. Changes are made on the object held in the list, so they
 * show up in the configuration state directly.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import io.github.zenvavan.plugin.fastrequest.config.FastRequestComponent;
import io.github.zenvavan.plugin.fastrequest.model.FastRequestConfiguration;
import io.github.zenvavan.plugin.fastrequest.model.YearStatistics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class StatisticsRecorder {

    public static final String YEAR_FORMAT = "yyyy";


    public static YearStatistics getCurrentYearStatistics() {
        // The year comes from the JVM's default time zone, so counts move to a new entry at local
        // midnight on New Year.
        String currentYear = new SimpleDateFormat(YEAR_FORMAT).format(new Date());
        FastRequestConfiguration configuration = FastRequestComponent.getInstance().getState();
        assert configuration != null;
        List<YearStatistics> statisticsList = configuration.getStatisticsList();
        YearStatistics currentYearStatistics = null;
        // Years are matched by string equality, and only the first matching entry is returned if a
        // year appears twice.
        Optional<YearStatistics> optional = statisticsList.stream()
                .filter(statistics -> currentYear.equals(statistics.getYear())).findFirst();
        if (optional.isPresent()) {
            currentYearStatistics = optional.get();
        } else {
            currentYearStatistics = new YearStatistics(currentYear);
            // The new entry is added to the returned list itself, so that list has to be mutable
            // and backed by the state for the entry to persist.
            statisticsList.add(currentYearStatistics);
        }
        return currentYearStatistics;
    }

    /**
     * 增加成功次数
     */
    public static void incrementSuccessCount() {
        YearStatistics currentYearStatistics = getCurrentYearStatistics();
        // Counters are long values, each raised by exactly one per call.
        currentYearStatistics.setTotalSuccessCount(currentYearStatistics.getTotalSuccessCount() + 1L);
    }

    /**
     * 增加失败次数
     */
    public static void incrementFailCount() {
        YearStatistics currentYearStatistics = getCurrentYearStatistics();
        currentYearStatistics.setTotalFailCount(currentYearStatistics.getTotalFailCount() + 1L);
    }

    /**
     * 增加小火箭次数
     */
    public static void incrementRocketCount() {
        YearStatistics currentYearStatistics = getCurrentYearStatistics();
        currentYearStatistics.setTotalRocketCount(currentYearStatistics.getTotalRocketCount() + 1L);
    }

    /**
     * 增加操作次数
     */
    public static void incrementActionCount() {
        YearStatistics currentYearStatistics = getCurrentYearStatistics();
        currentYearStatistics.setTotalActionCount(currentYearStatistics.getTotalActionCount() + 1L);
    }

}
