/*
 * Retrofit endpoint definitions. Each method posts its arguments as form-encoded fields to the
 * named command path, relative to the Retrofit base URL, and returns an RxJava Single that emits
 * the parsed response object or an error.
 */
package com.fendetor.singapore;

import com.fendetor.singapore.browsetab.home.BrowseInfo;
import com.fendetor.singapore.browsetab.service.ServiceInfo;
import com.fendetor.singapore.browsetab.servicedetail.ServiceDetailInfo;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RestService {
    /**
     * Sends a description of the device and app plus the consumer id and action event, and parses
     * the banner data into BrowseInfo.
     */
    @FormUrlEncoded
    @POST("FendetorListBrowseBannersCmd")
    Single<BrowseInfo> getBanner(
            @Field("device_type") String deviceType,
            @Field("software_version") String softwareVersion,
            @Field("os_version") String osVersion,
            @Field("phone_model") String phoneModel,
            @Field("phone_imei") String phoneImei,
            @Field("time_zone") String timezone,
            @Field("consumer_application_type") String consumerAppType,
            @Field("consumer_language_id") String consumerLanguageId,
            @Field("cma_timestamps") String timestamp,
            @Field("device_token_id") String tokenId,
            @Field("consumer_id") String consumer_id,
            @Field("action_event") String actionEvent
    );

    /**
     * Lists the items of one main category for the given consumer.
     */
    @FormUrlEncoded
    @POST("FendetorItemListViewCmd")
    Single<ServiceInfo> getService(
            @Field("main_category_id") String mainCategory,
            @Field("consumer_id") String consumerId
    );

    /**
     * Fetches the details of a single item for the given consumer.
     */
    @FormUrlEncoded
    @POST("PapparichItemDetailsCmdVersion1")
    Single<ServiceDetailInfo> getServiceDetail(
            @Field("item_id") String itemId,
            @Field("consumer_id") String consumerId
    );


}
