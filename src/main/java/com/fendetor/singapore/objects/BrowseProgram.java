/*
 * Holds one program's data for two views: the flat constructor fills summary fields such as
 * banner, distance and like values, while the list constructor fills detail fields and builds
 * reward, outlet and merchant objects from parallel lists. Fields a constructor does not set stay
 * null, except that the lists start empty and merchantDetails starts as a default Merchant.
 * loadImage fetches the banner bitmap through a background task and waits for the result, and
 * getBenefits and getTnc turn HTML line breaks into CRLF pairs.
 */
package com.fendetor.singapore.objects;

import android.graphics.Bitmap;

import com.fendetor.singapore.tasks.BrowseMerchantImageAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class BrowseProgram {
    /**
     * TAG and EnableThisLog are passed to Module.debug when loadImage finds no network.
     */
    private String TAG = "BrowseProgram";
    private int EnableThisLog = 1;

    private String programID;
    private int programType;
    private String programName, bannerImageURL, programRewards, outletID, outletName, distance, originalPrice, currentPrice,
        likeCount, likeStatus;

    private String programRewardsID, merchantID, merchantName, currency, programImageURL, programPoints;
    private String expiryDetails, benefits, tnc;
    /**
     * These lists start empty so their getters return an empty list, not null, on objects from the
     * flat constructor; the list constructor replaces programImageURLs with whatever list
     * reference the caller passes, including null.
     */
    private ArrayList<Rewards> rewardsList = new ArrayList<>();
    private ArrayList<ParticipatingOutlet> outletList = new ArrayList<>();
    private ArrayList<String> programImageURLs = new ArrayList<>();
    private Merchant merchantDetails = new Merchant();

    public BrowseProgram() {

    }

    /**
     * Flat constructor for list entries; programRewards must not be null because equals is called
     * on it, and the literal "none" is stored as an empty string so getProgramRewards returns ""
     * for it.
     */
    public BrowseProgram(String programID, int programType, String programName, String bannerImageURL, String programRewards, String outletID,
                         String outletName, String distance, String originalPrice, String currentPrice, String likeCount, String likeStatus,
                         String programRewardsID, String merchantID, String merchantName, String currency, String programImageURL, String programPoints) {
        this.programID = programID;
        this.programType = programType;
        this.programName = programName;
        this.bannerImageURL = bannerImageURL;
        (this).programRewards = programRewards;
        if (programRewards.equals("none")) {
            (this).programRewards = "";
        }
        this.outletID = outletID;
        this.outletName = outletName;
        this.distance = distance;
        this.originalPrice = originalPrice;
        this.currentPrice = currentPrice;
        (this).likeCount = likeCount;
        this.likeStatus = likeStatus;
        this.programRewardsID = programRewardsID;
        this.merchantID = merchantID;
        this.merchantName = merchantName;
        this.currency = currency;
        this.programImageURL = programImageURL;
        this.programPoints = programPoints;
    }

    public BrowseProgram(String programID, String merchantID, int programType, String expiryDetails, String benefits, ArrayList<String> programRewardsID,
                         ArrayList<String> programRewards, ArrayList<String> programRewardValues, String tnc, String merchantName, ArrayList<String> outletID,
                         ArrayList<String> outletName, ArrayList<String> outletAddress, ArrayList<String> outletPostalCode, ArrayList<String> outletLatitude,
                         ArrayList<String> outletLongitude, ArrayList<String> outletDistance, ArrayList<String> outletPhone, ArrayList<String>
                                 programImageURLs, String programName, String originalPrice, String currentPrice, String currency, String merchantPhone,
                         String merchantEmail, String merchantWebsite, String merchantRating, String merchantFax, String merchantImageURLs,
                         ArrayList<String> otherMerchantImageURLs) {
        this.programID = programID;
        this.merchantID = merchantID;
        this.programType = programType;
        this.expiryDetails = expiryDetails;

        (this).benefits = benefits;

        rewardsList = new ArrayList<>();
        // Rewards are paired by index across the three lists, driven by the size of
        // programRewardsID, so the other two lists must hold at least as many entries or get
        // throws IndexOutOfBoundsException; if any of the three is null the reward list stays
        // empty.
        if ((programRewardsID != null) && (programRewards != null) && (programRewardValues != null)) {
            for (int i = 0; i < programRewardsID.size(); i++) {
                rewardsList.add(new Rewards(programRewardsID.get(i), programRewards.get(i), programRewardValues.get(i)));
            }
        }
        this.tnc = tnc;
        outletList = new ArrayList<>();
        // Outlets are paired by index over outletID, so each of the other seven outlet lists must
        // be non-null and at least as long, and every latitude and longitude entry must parse as a
        // double or construction fails with an exception.
        if ((outletID != null) && (outletID.size() != 0)) {
            for (int j = 0; j < outletID.size(); j ++) {
                outletList.add(new ParticipatingOutlet(outletID.get(j), outletName.get(j), outletAddress.get(j), outletPostalCode.get(j), Double.parseDouble(outletLatitude.get(j)),
                        Double.parseDouble(outletLongitude.get(j)), outletDistance.get(j), outletPhone.get(j)));
            }
        }
        this.programImageURLs = programImageURLs;
        this.programName = programName;
        this.originalPrice = originalPrice;
        this.currentPrice = currentPrice;
        this.currency = currency;
        // merchantName goes only into the Merchant and is not stored in this.merchantName, so
        // getMerchantName returns null on objects from this constructor; merchantRating must parse
        // as a float.
        merchantDetails = new Merchant(merchantID, merchantPhone, merchantEmail, merchantName, merchantWebsite, Float.parseFloat(merchantRating), merchantFax,
                merchantImageURLs, otherMerchantImageURLs);
    }

    public String getProgramID() {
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
     * Starts BrowseMerchantImageAsyncTask on bannerImageURL and then blocks the calling thread in
     * get() until the task finishes; it returns null when the network check fails, when the wait
     * is interrupted, or when the task throws.
     */
    public Bitmap loadImage() {
        Bitmap bitmap;
        if (NetworkChecker.isNetworkConnected(com.fendetor.singapore.Module.connectivitymanager)) {
            BrowseMerchantImageAsyncTask browseMerchantImageAsyncTask = new BrowseMerchantImageAsyncTask();
            browseMerchantImageAsyncTask.execute(bannerImageURL);

            try {
                bitmap = browseMerchantImageAsyncTask.get();
                return bitmap;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            com.fendetor.singapore.Module.debug(EnableThisLog, TAG, "No Inet");
        }
        return null;
    }

    public String getExpiryDetails() {
        return expiryDetails;
    }

    /**
     * Replaces every "<br>" with "\r\n" unless Module.checkEmptyNullNone flags the text, in which
     * case the value comes back unchanged; for example "Free drink<br>10% off" is returned as two
     * lines.
     */
    public String getBenefits() {
        if (!com.fendetor.singapore.Module.checkEmptyNullNone(benefits)) {
            if (benefits.contains("<br>")) {
                return benefits.replace("<br>", "\r\n");
            } else {
                return benefits;
            }
        } else {
            return benefits;
        }
    }

    public ArrayList<Rewards> getRewardsList() {
        return rewardsList;
    }

    /**
     * Applies the same "<br>" to "\r\n" conversion as getBenefits, here to the terms text.
     */
    public String getTnc() {
        if (!com.fendetor.singapore.Module.checkEmptyNullNone(tnc)) {
            if (tnc.contains("<br>")) {
                return tnc.replace("<br>", "\r\n");
            } else {
                return tnc;
            }
        } else {
            return tnc;
        }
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
}
