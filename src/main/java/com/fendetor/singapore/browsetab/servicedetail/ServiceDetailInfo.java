package com.fendetor.singapore.browsetab.servicedetail;

import com.fendetor.singapore.browsetab.service.ServiceInfo;

import org.simpleframework.xml.Root;

/**
 * Reply of RestService.getServiceDetail, in the same shape as ServiceInfo: p1 "true" on success,
 * p2 the item's name and p3 its description, each '*'-terminated. On failure p2 holds the message.
 */
@Root(strict = false)
public class ServiceDetailInfo extends ServiceInfo {
}
