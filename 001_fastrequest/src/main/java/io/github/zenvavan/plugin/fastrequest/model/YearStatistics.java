/*
 * Holds one year's running totals of successes, failures, rocket counts and actions as boxed
 * longs, keyed by a year string. The object is serializable, and callers read each counter, add to
 * it and store it back through the setters.
 */
package io.github.zenvavan.plugin.fastrequest.model;

import java.io.Serializable;

/**
 * Usage counters of one year. The counters start at 0 because callers add to them.
 */
public class YearStatistics implements Serializable {
    /**
     * Four-digit year, e.g. "2025".
     */
    private String year;
    private Long totalSuccessCount = 0L;
    private Long totalFailCount = 0L;
    private Long totalRocketCount = 0L;
    private Long totalActionCount = 0L;

    /**
     * Leaves year null. The four counters still start at 0L from their field initialisers.
     */
    public YearStatistics() {
    }

    /**
     * Only the year is given. All four totals keep their 0L defaults, so a new year starts from
     * zero.
     */
    public YearStatistics(String year) {
        this.year = year;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Long getTotalSuccessCount() {
        return totalSuccessCount;
    }

    public void setTotalSuccessCount(Long totalSuccessCount) {
        this.totalSuccessCount = totalSuccessCount;
    }

    public Long getTotalFailCount() {
        return totalFailCount;
    }

    public void setTotalFailCount(Long totalFailCount) {
        this.totalFailCount = totalFailCount;
    }

    public Long getTotalRocketCount() {
        return totalRocketCount;
    }

    public void setTotalRocketCount(Long totalRocketCount) {
        this.totalRocketCount = totalRocketCount;
    }

    public Long getTotalActionCount() {
        return totalActionCount;
    }

    public void setTotalActionCount(Long totalActionCount) {
        this.totalActionCount = totalActionCount;
    }
}
