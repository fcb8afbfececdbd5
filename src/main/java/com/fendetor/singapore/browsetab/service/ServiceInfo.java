package com.fendetor.singapore.browsetab.service;

import com.fendetor.singapore.browsetab.home.BrowseInfo;

import org.simpleframework.xml.Root;

/**
 * Reply of RestService.getService, in the banner reply's shape: p1 "true" on success, then the
 * items of the category as '*'-terminated lists, p2 ids and p3 names. On failure p2 holds the
 * message.
 */
@Root(strict = false)
public class ServiceInfo extends BrowseInfo {
}
