/*
 * Sugar ORM record of one error: the caller supplies the message, merchant id and outlet id, and
 * the constructor stamps the time, the logged-in consumer id and the app version from Module
 * values.
 */
package com.fendetor.singapore.objects;

import com.orm.SugarRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLog extends SugarRecord {

    private String TAG = "ErrorLog";
    private int EnableThisLog = 1;

    String errorMsg;
    String consumerID;
    String merchantID;
    String outletID;
    String softwareVersion;
    String timestamp;

    /**
     * Sugar ORM needs this empty constructor to rebuild stored records; all fields stay null here.
     */
    public ErrorLog() {

    }

    public ErrorLog(String errorMsg, String merchantID, String outletID) {
        this.errorMsg = errorMsg;
        this.merchantID = merchantID;
        this.outletID = outletID;
        // The pattern gives day-month-year, then the hour in 24-hour form followed by an AM/PM
        // marker, using the default locale and time zone.
        timestamp = new SimpleDateFormat("dd-MM-yyyy HH:mm a").format(new Date());
        // Consumer id and version are read once at construction, so later changes to the Module
        // values do not reach records already built.
        consumerID = com.fendetor.singapore.Module.globalLoginConsumerId;
        softwareVersion = com.fendetor.singapore.Module.APP_VERSION;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getConsumerID() {
        return consumerID;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getOutletID() {
        return outletID;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setConsumerID(String consumerID) {
        this.consumerID = consumerID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setOutletID(String outletID) {
        this.outletID = outletID;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
