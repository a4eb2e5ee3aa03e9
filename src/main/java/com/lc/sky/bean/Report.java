package com.lc.sky.bean;

/**
 * A report reason, sent by its id.
 */
public class Report {
    private int reportId;

    public int getReportId() {
        return reportId;
    }
}
