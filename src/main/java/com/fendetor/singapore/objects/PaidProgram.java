/*
 * Holds one paid program in one of two shapes: a browse-list row with outlet, price and like data,
 * or a detail view that also builds Rewards from parallel lists and a nested Merchant. Fields the
 * chosen constructor leaves out keep null or 0, while the three list fields and merchantDetails
 * start as empty objects. getBenefits and getTnc turn HTML line breaks into CRLF for display.
 * loadImage downloads the banner by waiting on BrowseMerchantImageAsyncTask, checking the shared
 * connectivity manager from Module first.
 */
package com.fendetor.singapore.objects;

import android.graphics.Bitmap;

import com.fendetor.singapore.tasks.BrowseMerchantImageAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import static com.fendetor.singapore.Module.checkEmptyNullNone;
import static com.fendetor.singapore.Module.connectivitymanager;
import static com.fendetor.singapore.Module.debug;

public class PaidProgram
{
    private String programID, programName, bannerImageURL, programRewards, outletID, outletName, distance,
            originalPrice, currentPrice, likeCount, likeStatus, programRewardsID, merchantID,merchantName,currency,expiryDetails, benefits, tnc, programImageURL, programPoints,amountToPay;

    private int programType;

    /**
     * These three lists and merchantDetails are created at declaration so the no-arg and list
     * constructors still give non-null objects from their getters; the detail constructor replaces
     * some of them.
     */
    private ArrayList<Rewards> rewardsList = new ArrayList<Rewards>();
    private ArrayList<ParticipatingOutlet> outletList = new ArrayList<ParticipatingOutlet>();
    private ArrayList<String> programImageURLs = new ArrayList<String>();

    private Merchant merchantDetails=new Merchant();
    /**
     * Tag and flag passed to Module.debug when loadImage finds no network.
     */
    private String TAG="PaidProgram";private int EnableThisLog = 1;

    public PaidProgram()
    {

    }

    //Programs list
    public PaidProgram(String programID, int programType, String programName, String bannerImageURL, String programRewards, String outletID, String outletName,
                       String distance, String originalPrice, String currentPrice, String likeCount, String likeStatus, String programRewardsID,String merchantID, String merchantName, String currency,String programImageURL,String programPoints)
    {
        this.programID = programID;
        this.programType = programType;
        this.programName = programName;
        this.bannerImageURL = bannerImageURL;
        this.programRewards = programRewards;
        // The literal "none" becomes an empty string, so callers can show getProgramRewards
        // directly; a null programRewards throws NullPointerException here.
        if(programRewards.equals("none"))
            this.programRewards = "";
        this.outletID = outletID;
        this.outletName = outletName;
        this.distance = distance;
        this.originalPrice = originalPrice;
        this.currentPrice = currentPrice;
        this.likeCount = likeCount;
        this.likeStatus = likeStatus;
        this.programRewardsID = programRewardsID;
        this.merchantID = merchantID;
        this.merchantName = merchantName;
        this.currency = currency;
        this.programImageURL = programImageURL;
        this.programPoints = programPoints;
    }

    public PaidProgram(String programID,
                       String merchantID,
                       int programType,
                       String expiryDetails,
                       String benefits,
                       ArrayList<String> rewardNames,
                       ArrayList<String> rewardDiscriptions,
                       ArrayList<String> rewardPoints,
                       String tnc,
                       String merchantInfo,
                       ArrayList<String> outletIds,
                       ArrayList<String> outletNames,
                       ArrayList<String> outletAddress,
                       ArrayList<String> outletContact,
                       ArrayList<String> outletHours,
                       ArrayList<String> outletPostCode,
                       ArrayList<String> outletLat,
                       ArrayList<String> outletLon,
                       ArrayList<String> programImageURLs,
                       String programName,
                       String originPrice,
                       String currentPrice, String currency,String merchantLogoURL,
                       String merchantName, String categoryName,String rating, String merchantEmail, String merchantWebsite, ArrayList<String> merchantGalleryURLs, String amountToPay)
    {
        this.programID = programID;
        this.merchantID = merchantID;
        this.programType = programType;
        this.expiryDetails = expiryDetails;
        this.benefits = benefits;
        this.rewardsList = new ArrayList<>();
        // If any of the three reward lists is null, no Rewards are built and rewardsList stays
        // empty rather than null.
        if(rewardNames != null && rewardDiscriptions != null && rewardPoints != null)
        {
            for(int index = 0; index < rewardNames.size(); index++)
            {
                // Entry i of each list forms one Rewards. For example, names ["Free drink",
                // "Voucher"] with points ["10", "50"] give two Rewards in that order.
                // rewardDiscriptions and rewardPoints must be at least as long as rewardNames, or
                // get throws IndexOutOfBoundsException.
                this.rewardsList.add(new Rewards(rewardNames.get(index), rewardDiscriptions.get(index), rewardPoints.get(index)));
            }
        }
        this.tnc = tnc;
        this.outletList = new ArrayList<>();
        if(outletIds != null)
        {
            for(int index = 0; index < outletIds.size(); index++)
            {
            }
        }

        this.merchantName=merchantName;
        this.programImageURLs=programImageURLs;
        this.programName=programName;
        // The detail shape stores the originPrice argument under originalPrice, the same field
        // that getOriginalPrice returns for the list shape.
        this.originalPrice = originPrice;
        this.currentPrice=currentPrice;
        this.currency=currency;
        this.amountToPay=amountToPay;
        // rating must parse as a float, such as "4.5". A null rating throws NullPointerException
        // and text like "" throws NumberFormatException, either of which aborts the whole
        // constructor. The merchant reuses this program's merchantID and merchantName.
        this.merchantDetails=new Merchant(merchantID,merchantLogoURL,merchantName,merchantInfo,categoryName,Float.parseFloat(rating),merchantEmail,merchantWebsite,merchantGalleryURLs);
    }

    public String getProgramID()
    {
        return programID;
    }

    public int getProgramType() {
        return programType;
    }

    public String getProgramName() {
        return programName;
    }

    public String getBannerImageURL() {
        return bannerImageURL;
    }

    public String getProgramRewards() {
        return programRewards;
    }

    public String getOutletID() {
        return outletID;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getDistance() {
        return distance;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getLikeStatus() {
        return likeStatus;
    }

    public String getProgramRewardsID() {
        return programRewardsID;
    }

    public String getMerchantID() {
        return merchantID;
    }

    /**
     * Blocks the caller until the download task ends and returns its Bitmap. It returns null when
     * offline, when interrupted or when the task throws; the last two cases print their stack
     * trace.
     */
    public Bitmap loadImage()
    {
        if(NetworkChecker.isNetworkConnected(connectivitymanager))
        {
            BrowseMerchantImageAsyncTask task = new BrowseMerchantImageAsyncTask();
            // bannerImageURL is set only by the list constructor, so a detail-shaped object passes
            // null here.
            task.execute(this.bannerImageURL);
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

    public String getExpiryDetails() {
        return expiryDetails;
    }

    /**
     * When Module.checkEmptyNullNone reports false, every "<br>" becomes "\r\n", so
     * "Free<br>Parking" returns "Free\r\nParking". Otherwise the stored value is returned
     * unchanged.
     */
    public String getBenefits() {
        if(!checkEmptyNullNone(this.benefits))
            if(this.benefits.contains("<br>"))
                return this.benefits.replace("<br>", "\r\n");
        return this.benefits;
    }

    public ArrayList<Rewards> getRewardsList() {
        return rewardsList;
    }

    /**
     * Applies the same <br> to CRLF conversion as getBenefits to the terms text; the stored field
     * itself is never changed.
     */
    public String getTnc() {
        if(!checkEmptyNullNone(this.tnc))
            if(this.tnc.contains("<br>"))
                return this.tnc.replace("<br>", "\r\n");
        return this.tnc;
    }

    public ArrayList<ParticipatingOutlet> getOutletList() {
        return outletList;
    }


    public ArrayList<String> getProgramImageURLs() {
        return programImageURLs;
    }

    public Merchant getMerchantDetails() {
        return merchantDetails;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProgramImageURL() {
        return programImageURL;
    }

    public String getProgramPoints() {
        return programPoints;
    }

    public String getAmountToPay()
    {
        return amountToPay;
    }

    /**
     * amountToPay is the only field with a setter, so it alone can change after construction.
     */
    public void setAmountToPay(String amountToPay)
    {
        this.amountToPay = amountToPay;
    }
}
