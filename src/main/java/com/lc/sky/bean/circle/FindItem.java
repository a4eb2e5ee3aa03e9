package com.lc.sky.bean.circle;

/**
 * One entry of the Discover tab's list: an icon, a title and the page it opens.
 */
public class FindItem {
    private String icon;
    private String title;
    private String url;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
