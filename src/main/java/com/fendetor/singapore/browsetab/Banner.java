/*
 * A plain holder that is filled through setters and read through getters. description has a setter
 * but no getter, so it shows only in toString. Any map passed to setComments must itself be
 * serializable, as a HashMap is, or putting the banner into an Intent fails.
 */
package com.fendetor.singapore.browsetab;

import java.io.Serializable;
import java.util.Map;

/**
 * One home banner built by BrowseMapper. comments holds the banner's "key##value" settings
 * (bannertype, details, displaylabel, errormessage). Serializable so it can travel in an Intent.
 */
public class Banner implements Serializable {
    private String id;
    private String title;
    private String description;
    private String url;
    private Map<String, String> comments;

    public Banner() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getComments() {
        return comments;
    }

    public void setComments(Map<String, String> comments) {
        this.comments = comments;
    }

    @Override
    public String toString() {
        return "Banner{id=" + id + ", title=" + title + ", description=" + description + ", url=" + url + ", comments=" + comments + "}";
    }
}
