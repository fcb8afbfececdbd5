/*
 * A Simple XML binding that reads the children p1 to p6 as raw strings. strict = false lets
 * unknown elements pass. required = false leaves a missing element's getter returning null.
 * ServiceInfo and ServiceDetailInfo reuse this shape by extending it.
 */
package com.fendetor.singapore.browsetab.home;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of RestService.getBanner: the root element with p1 (status) to p6 (banner lists), read
 * by BrowseMapper.
 */
@Root(strict = false)
public class BrowseInfo {
    @Element(name = "p1", required = false)
    private String p1;
    @Element(name = "p2", required = false)
    private String p2;
    @Element(name = "p3", required = false)
    private String p3;
    @Element(name = "p4", required = false)
    private String p4;
    @Element(name = "p5", required = false)
    private String p5;
    @Element(name = "p6", required = false)
    private String p6;

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String getP3() {
        return p3;
    }

    public String getP4() {
        return p4;
    }

    public String getP5() {
        return p5;
    }

    public String getP6() {
        return p6;
    }
}
