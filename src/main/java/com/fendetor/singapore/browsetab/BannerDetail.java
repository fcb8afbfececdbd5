package com.fendetor.singapore.browsetab;

import java.io.Serializable;
import java.util.Map;

/**
 * The "key:value" pairs of a one-sub-banner, passed to ServiceDetailActivity in an Intent.
 */
public class BannerDetail implements Serializable {
    private Map<String, String> details;

    public BannerDetail() {
    }

    public Map<String, String> getDetails() {
        return details;
    }

    public void setDetails(Map<String, String> details) {
        this.details = details;
    }
}
