package com.lc.sky.bean;

/**
 * A report reason: the number the server takes and the text shown for it.
 */
public class Report {
    private int reportId;
    private String reportContent;

    public Report(int reportId, String reportContent) {
        this.reportId = reportId;
        this.reportContent = reportContent;
    }

    public int getReportId() {
        return reportId;
    }

    public String getReportContent() {
        return reportContent;
    }
}
