package com.fendetor.singapore.browsetab.service;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of RestService.getService, in the banner reply's shape: p1 "true" on success, then the
 * items of the category as '*'-terminated lists, p2 ids and p3 names. On failure p2 holds the
 * message.
 */
@Root(strict = false)
public class ServiceInfo {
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
