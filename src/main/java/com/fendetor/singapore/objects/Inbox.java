/*
 * Holds one inbox message in one of two shapes: a list row built from string fields that the
 * constructor parses, or a message-detail view built from URLs, images and voucher text. Fields
 * the chosen constructor does not set stay null, 0 or false, so callers should only read the
 * getters that match how the object was made. loadImage fetches the merchant logo by running
 * ListImageAsyncTask and waiting for its result. It uses the shared connectivity manager from
 * Module to skip the fetch when offline.
 */
package com.fendetor.singapore.objects;

import android.graphics.Bitmap;

import com.fendetor.singapore.tasks.ListImageAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import static com.fendetor.singapore.Module.connectivitymanager;
import static com.fendetor.singapore.Module.debug;

public class Inbox
{
    private String merchantID, merchantName, merchantLogoURL, messageTitle, messageId, messageSendDate, validUntil, htmlURL, messageDescription, eventStatus, voucherStatusMessage, buttonStatus, vouchername, voucherImage_url;

    private ArrayList<String> messageImages;

    private boolean readStatus;

    private int  messageType, countryIndex, messageSubType;

    /**
     * Tag and flag passed to Module.debug when loadImage finds no network.
     */
    private String TAG="Inbox";private int EnableThisLog = 1;

    public Inbox()
    {

    }

    //List inbox
    public Inbox(String merchantID,
                 String merchantName,
                 String merchantLogoURL,
                 String messageTitle,
                 String messageId,
                 String messageSendDate,
                 String readStatus,
                 String messageType,
                 String validUntil,
                 String countryIndex,
                 String messageSubType)
    {
        this.merchantID = merchantID;
        this.merchantName = merchantName;
        this.merchantLogoURL = merchantLogoURL;
        this.messageTitle = messageTitle;
        this.messageId = messageId;
        this.messageSendDate = messageSendDate;
        // Only the exact string "1" marks the message read; "0", "true" or any other value leaves
        // it unread, and null throws NullPointerException.
        if (readStatus.equals("1"))
            this.readStatus = true;
        else
            this.readStatus = false;
        // Integer.parseInt throws NumberFormatException for text such as "" or "2.0", so
        // messageType, countryIndex and messageSubType must each be a plain integer string like
        // "3".
        this.messageType = Integer.parseInt(messageType);
        this.validUntil = validUntil;
        this.countryIndex = Integer.parseInt(countryIndex);
        this.messageSubType = Integer.parseInt(messageSubType);
    }

    //Message Details
    public Inbox(String htmlURL, ArrayList<String> messageImages, String messageId, String messageTitle, String messageDescription, String eventStatus,
                 String voucherStatusMessage, String buttonStatus,String messageSendDate, String vouchername, String voucherImage_url)
    {
        // In the detail shape, the merchant fields, readStatus and the three int fields are not
        // set here and keep their defaults.
        this.htmlURL = htmlURL;
        // The caller's list reference is stored, so later changes to that list show through
        // getMessageImages.
        this.messageImages = messageImages;
        this.messageId = messageId;
        this.messageTitle = messageTitle;
        this.messageDescription = messageDescription;
        this.eventStatus = eventStatus;
        this.voucherStatusMessage = voucherStatusMessage;
        this.buttonStatus = buttonStatus;
        this.messageSendDate = messageSendDate;
        this.vouchername = vouchername;
        this.voucherImage_url = voucherImage_url;
    }

    public String getVoucherImage_url() {
        return voucherImage_url;
    }

    public void setVoucherImage_url(String voucherImage_url) {
        this.voucherImage_url = voucherImage_url;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantLogoURL() {
        return merchantLogoURL;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageSendDate() {
        return messageSendDate;
    }

    public boolean getReadStatus() {
        return readStatus;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public int getCountryIndex() {
        return countryIndex;
    }

    public int getMessageSubType() {
        return messageSubType;
    }

    public String getHtmlURL() {
        return htmlURL;
    }

    public ArrayList<String> getMessageImages() {
        return messageImages;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public String getVoucherStatusMessage() {
        return voucherStatusMessage;
    }

    public String getButtonStatus() {
        return buttonStatus;
    }


    /**
     * Blocks the caller until the image task finishes, then returns its Bitmap. It returns null
     * when offline, when the wait is interrupted or when the task fails; in the last two cases the
     * exception's stack trace is printed.
     */
    public Bitmap loadImage()
    {
        if(NetworkChecker.isNetworkConnected(connectivitymanager))
        {
            ListImageAsyncTask task = new ListImageAsyncTask();
            // Uses merchantLogoURL, which only the list constructor sets; on a detail-shaped
            // object it is null.
            task.execute(this.merchantLogoURL);
            try
            {
                return task.get();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            catch (ExecutionException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            debug(EnableThisLog,TAG,"No Inet");
        }
        return null;
    }
}
