package com.fendetor.singapore.browsetab.servicedetail;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of RestService.getServiceDetail, in the banner reply's shape: p1 "true" on success, p2
 * the item's name and p3 its description, each '*'-terminated. On failure p2 holds the message.
 */
@Root(strict = false)
public class ServiceDetailInfo {
    @Element(name = "p1", required = false)
    private String p1;
    @Element(name = "p2", required = false)
    private String p2;
    @Element(name = "p3", required = false)
    private String p3;

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String getP3() {
        return p3;
    }
}
