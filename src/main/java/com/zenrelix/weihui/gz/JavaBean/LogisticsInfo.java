/*
 * Getter-only pair of an entry's text and time string, with no setters or constructor.
 */
package com.zenrelix.weihui.gz.JavaBean;

/**
 * 物流跟踪的一条记录
 */
public class LogisticsInfo {

    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
