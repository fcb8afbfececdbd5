/*
 * Holds one program with its merchant details, reward tiers and participating outlets, and is
 * stored as a SugarRecord entity. The two full constructors build it from parallel lists, one
 * index per outlet or reward, and parse the category and coordinates on the way. Reward and outlet
 * lists can also be filled later: setRewardsArrayStringData and setOutletArrayStringData store raw
 * strings, and getRewardsList or getOutletList pass them to Module parsers whenever their list is
 * empty. loadImage checks the network, then fetches a bitmap through an async task and waits for
 * its result.
 */
package com.fendetor.singapore.objects;

import android.graphics.Bitmap;

import com.orm.SugarRecord;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.tasks.BrowseMerchantImageAsyncTask;
import com.fendetor.singapore.utilities.NetworkChecker;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class Program extends SugarRecord {

    /**
     * Stored as an int, which both full constructors parse from a String; an object made with the
     * no-arg constructor keeps 0 until setProgramCategory runs.
     */
    private int programCategory = 0;
    private String consumerID;
    private String merchantName;
    private String merchantID;
    private String merchantEmail;
    private String merchantWebsite;
    private String merchantLogoURL;
    private String displayLogoFlag;
    private String merchantCategory;
    private String merchantSubCategory;
    private String programBackgroundImgURL;
    private String programTextColor;

    /**
     * Starts as an empty list rather than null so getRewardsList can call isEmpty; only the second
     * constructor adds to it directly.
     */
    private ArrayList<Rewards> rewardsList = new ArrayList<Rewards>();
    private String programID;
    private int programType;
    private String countryIndex;
    private String sroSettings;
    private String programExpiryDate;
    private String programTitle;
    private String displayTitleFlag;
    private String programPoints;
    private String upgradeRequirement;
    private String tnc;
    private String benefits;
    private String voucherDescription;
    private String promptMessage;
    /**
     * Starts as an empty list rather than null because getOutletList calls isEmpty on it; both
     * full constructors replace it with a fresh list.
     */
    private ArrayList<ParticipatingOutlet> outletList = new ArrayList<ParticipatingOutlet>();
    /**
     * Defaults to an empty string; only the first constructor sets it, from its receipt argument.
     */
    private String serialNumber = "";

    private ArrayList<String> bundleFormat;
    private boolean newFlag;
    private boolean voucherStripe;
    /**
     * Both full constructors set this to 0, and it changes only through setAvailablestatus.
     */
    private int availablestatus;
    private String downloadDate;
    private boolean paidflag;
    private String newsVoucherFlag;
    private String memberID;

    // Raw strings used to build the rewards list lazily
    private String programTiersString;

    private String tierDescriptionString;
    private String tierIDString;

    // Raw strings used to build the outlet list lazily
    private String outletString;
    private String outletLongLatString;
    private String outletContactString;
    private String outletAddressString;
    private String outletBuidingString;
    private String outletOpHoursString;

    /**
     * Leaves every field at its declared default; Sugar ORM builds records through a no-argument
     * constructor.
     */
    public Program() {

    }

    /**
     * Builds a voucher-style entry: it stores voucherDescription and turns receipt into
     * serialNumber, but it adds no reward tiers, so upgradeRequirement and memberID stay null.
     * programCategory must be an integer string, or Integer.parseInt throws NumberFormatException.
     */
    public Program(String consumerID, String merchantName,
                   String merchantID, String merchantEmail, String merchantWebsite,
                   String merchantLogoURL, String displayLogoFlag,
                   String merchantCategory, String merchantSubCategory,
                   String programBackgroundImgURL, String programTextColor,
                   String programID, int programType,
                   String countryIndex, String sroSettings,
                   String programExpiryDate, String programTitle,
                   String displayTitleFlag,
                   String programCategory, String programPoints, String tnc,
                   String benefits, String voucherDescription,
                   String promptMessage, ArrayList<String> outletNames,
                   ArrayList<String> outletAddress,
                   ArrayList<String> longitudeOutlet,
                   ArrayList<String> latitudeOutlet,
                   ArrayList<String> outletOpHours,
                   ArrayList<String> outletContactNo,
                   ArrayList<String> outletBuilding,
                   ArrayList<String> outletIDs, String receipt,
                   ArrayList<String> bundleFormat,
                   boolean newFlag, boolean voucherStripe,
                   String downloadDate, boolean paidflag,
                   String s_newsVoucherFlag) {
        this.consumerID = consumerID;
        this.merchantName = merchantName;
        this.merchantID = merchantID;
        this.merchantEmail = merchantEmail;
        this.merchantWebsite = merchantWebsite;
        this.merchantLogoURL = merchantLogoURL;
        this.displayLogoFlag = displayLogoFlag;
        this.merchantCategory = merchantCategory;
        this.merchantSubCategory = merchantSubCategory;
        this.programBackgroundImgURL = programBackgroundImgURL;
        this.programTextColor = programTextColor;
        this.programID = programID;
        this.programType = programType;
        this.countryIndex = countryIndex;
        this.sroSettings = sroSettings;
        this.programExpiryDate = programExpiryDate;
        this.programTitle = programTitle;
        this.displayTitleFlag = displayTitleFlag;
        this.programCategory = Integer.parseInt(programCategory);
        this.programPoints = programPoints;
        this.tnc = tnc;
        this.benefits = benefits;
        this.voucherDescription = voucherDescription;
        this.promptMessage = promptMessage;
        this.outletList = new ArrayList<ParticipatingOutlet>();

        // The loop runs over outletNames, so every other outlet list must be at least as long, or
        // get throws IndexOutOfBoundsException. A null outletNames leaves outletList empty, and
        // getOutletList then falls back to the raw strings. For example, names ["A","B"] with
        // latitudes ["1.30","1.35"] give two outlets, and the first has latitude 1.30.
        if (outletNames != null) {
            for (int i = 0; i < outletNames.size(); i++) {
                // Latitude is passed before longitude here. Both values must parse as doubles, or
                // Double.parseDouble throws.
                this.outletList.add(new ParticipatingOutlet(outletNames.get(i),
                        outletAddress.get(i), outletBuilding.get(i), outletContactNo.get(i), Double.parseDouble(latitudeOutlet.get(i)),
                        Double.parseDouble(longitudeOutlet.get(i)), outletIDs.get(i), outletOpHours.get(i)));
            }
        }

        this.serialNumber = receipt;
        this.bundleFormat = bundleFormat;
        this.newFlag = newFlag;
        this.voucherStripe = voucherStripe;
        this.availablestatus = 0;
        this.downloadDate = downloadDate;
        this.paidflag = paidflag;
        this.newsVoucherFlag = s_newsVoucherFlag;
    }

    /**
     * Builds a program entry with reward tiers, an upgrade requirement and memberID.
     * voucherDescription is not set here, and serialNumber keeps its empty default.
     */
    public Program(String consumerID, String merchantName,
                   String merchantID, String merchantEmail, String merchantWebsite,
                   String merchantLogoURL, String displayLogoFlag,
                   String merchantCategory, String merchantSubCategory,
                   String programBackgroundImgURL, String programTextColor,
                   String programID, int programType,
                   String countryIndex, String sroSettings,
                   String programExpiryDate, String programTitle,
                   String displayTitleFlag,
                   String programCategory, String programPoints,
                   String upgradeReq, String tnc,
                   String benefits, ArrayList<String> rewardsPoint,
                   ArrayList<String> rewardsDesc, ArrayList<String> tierIDs,
                   ArrayList<String> programTierIDs,
                   ArrayList<String> tierCountryCodes,
                   String promptMessage, ArrayList<String> outletNames,
                   ArrayList<String> outletAddress,
                   ArrayList<String> longitudeOutlet,
                   ArrayList<String> latitudeOutlet,
                   ArrayList<String> outletOpHours,
                   ArrayList<String> outletContactNo,
                   ArrayList<String> outletBuilding,
                   ArrayList<String> outletIDs, String memberID,
                   ArrayList<String> bundleformat,
                   boolean newFlag, boolean voucherStripe,
                   String downloadDate, boolean paidflag,
                   String s_newsVoucherFlag) {
        this.consumerID = consumerID;
        this.merchantName = merchantName;
        this.merchantID = merchantID;
        this.merchantEmail = merchantEmail;
        this.merchantWebsite = merchantWebsite;
        this.merchantLogoURL = merchantLogoURL;
        this.displayLogoFlag = displayLogoFlag;
        this.merchantCategory = merchantCategory;
        this.merchantSubCategory = merchantSubCategory;
        this.programBackgroundImgURL = programBackgroundImgURL;
        this.programTextColor = programTextColor;
        this.programID = programID;
        this.programType = programType;
        this.countryIndex = countryIndex;
        this.sroSettings = sroSettings;
        this.programExpiryDate = programExpiryDate;
        this.programTitle = programTitle;
        this.displayTitleFlag = displayTitleFlag;
        this.programCategory = Integer.parseInt(programCategory);
        this.programPoints = programPoints;
        this.upgradeRequirement = upgradeReq;
        this.tnc = tnc;
        this.benefits = benefits;
        this.promptMessage = promptMessage;
        this.outletList = new ArrayList<ParticipatingOutlet>();

        if (outletNames != null) {
            for (int i = 0; i < outletNames.size(); i++) {
                this.outletList.add(new ParticipatingOutlet(outletNames.get(i),
                        outletAddress.get(i), outletBuilding.get(i), outletContactNo.get(i), Double.parseDouble(latitudeOutlet.get(i)),
                        Double.parseDouble(longitudeOutlet.get(i)), outletIDs.get(i), outletOpHours.get(i)));
            }
        }

        // rewardsPoint must not be null. An empty list, or one whose first entry is "none", adds
        // no rewards. Otherwise index i of the five reward lists forms one Rewards, so points
        // ["100","200"] give two tiers. rewardsDesc, tierIDs, programTierIDs and tierCountryCodes
        // must each be at least as long as rewardsPoint.
        if (!rewardsPoint.isEmpty() && !rewardsPoint.get(0).equals("none")) {
            for (int i = 0; i < rewardsPoint.size(); i++) {
                this.rewardsList.add(new Rewards(rewardsPoint.get(i), rewardsDesc.get(i), tierIDs.get(i), programTierIDs.get(i), tierCountryCodes.get(i)));
            }
        }

        this.memberID = memberID;
        this.bundleFormat = bundleformat;
        this.newFlag = newFlag;
        this.voucherStripe = voucherStripe;
        this.availablestatus = 0;
        this.downloadDate = downloadDate;
        this.paidflag = paidflag;
        this.newsVoucherFlag = s_newsVoucherFlag;
    }

    public String getConsumerID() {
        return consumerID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getMerchantEmail() {
        return merchantEmail;
    }

    public String getMerchantWebsite() {
        return merchantWebsite;
    }

    public String getMerchantLogoURL() {
        return merchantLogoURL;
    }

    public String getDisplayLogoFlag() {
        return displayLogoFlag;
    }

    public String getMerchantCategory() {
        return merchantCategory;
    }

    public String getMerchantSubCategory() {
        return merchantSubCategory;
    }

    public String getProgramBackgroundImgURL() {
        return programBackgroundImgURL;
    }

    public String getProgramTextColor() {
        return programTextColor;
    }

    public String getProgramID() {
        return programID;
    }

    public boolean getNewFlag() {
        return newFlag;
    }

    public boolean getPaidFlag() {
        return paidflag;
    }

    public boolean getVoucherStripe() {
        return voucherStripe;
    }

    public int getProgramType() {
        return programType;
    }

    public String getCountryIndex() {
        return countryIndex;
    }

    public String getSroSettings() {
        return sroSettings;
    }

    public String getProgramExpiryDate() {
        return programExpiryDate;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public String getDisplayTitleFlag() {
        return displayTitleFlag;
    }

    public int getProgramCategory() {
        return programCategory;
    }

    public String getProgramPoints() {
        return programPoints;
    }

    public String getUpgradeRequirement() {
        return upgradeRequirement;
    }

    /**
     * Turns each <br> into a CRLF line break, so "Valid<br>Once" becomes "Valid\r\nOnce", while
     * the stored value keeps its tags. tnc must not be null, or replace throws
     * NullPointerException.
     */
    public String getTnc() {
        return tnc.replace("<br>", "\r\n");
    }

    /**
     * Applies the same <br>-to-CRLF conversion as getTnc to benefits, which must not be null.
     */
    public String getBenefits() {
        return benefits.replace("<br>", "\r\n");
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public String getMemberID() {
        return memberID;
    }

    public ArrayList<String> getBundleFormat() {
        return bundleFormat;
    }

    public String getVoucherDescription() {
        return voucherDescription;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns null when Module.connectivitymanager reports no network, or when the task is
     * interrupted or fails. Both exceptions are printed and then swallowed, so callers must handle
     * a null bitmap. Each call starts a new BrowseMerchantImageAsyncTask with url as its only
     * parameter.
     */
    public Bitmap loadImage(String url) {
        BrowseMerchantImageAsyncTask imageTask;
        Bitmap bitmap = null;
        try {
            if (NetworkChecker.isNetworkConnected(Module.connectivitymanager)) {
                imageTask = new BrowseMerchantImageAsyncTask();
                String[] imageTaskParams = {url};
                imageTask.execute(imageTaskParams);
                // Blocks until the image download finishes
                bitmap = imageTask.get();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public void setBundleFormat(ArrayList<String> bundleFormat) {
        this.bundleFormat = bundleFormat;
    }

    public void setConsumerID(String consumerID) {
        this.consumerID = consumerID;
    }

    public void setCountryIndex(String countryIndex) {
        this.countryIndex = countryIndex;
    }

    public void setDisplayLogoFlag(String displayLogoFlag) {
        this.displayLogoFlag = displayLogoFlag;
    }

    public void setDisplayTitleFlag(String displayTitleFlag) {
        this.displayTitleFlag = displayTitleFlag;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setMerchantCategory(String merchantCategory) {
        this.merchantCategory = merchantCategory;
    }

    public void setMerchantEmail(String merchantEmail) {
        this.merchantEmail = merchantEmail;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setMerchantLogoURL(String merchantLogoURL) {
        this.merchantLogoURL = merchantLogoURL;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantSubCategory(String merchantSubCategory) {
        this.merchantSubCategory = merchantSubCategory;
    }

    public void setMerchantWebsite(String merchantWebsite) {
        this.merchantWebsite = merchantWebsite;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public void setPaidflag(boolean paidflag) {
        this.paidflag = paidflag;
    }

    /**
     * outletList must stay non-null, because getOutletList calls isEmpty on it. Passing an empty
     * list makes the next getOutletList call rebuild the list from the raw outlet strings.
     */
    public void setOutletList(ArrayList<ParticipatingOutlet> outletList) {
        this.outletList = outletList;
    }

    public void setProgramBackgroundImgURL(String programBackgroundImgURL) {
        this.programBackgroundImgURL = programBackgroundImgURL;
    }

    public void setProgramCategory(int programCategory) {
        this.programCategory = programCategory;
    }

    public void setProgramExpiryDate(String programExpiryDate) {
        this.programExpiryDate = programExpiryDate;
    }

    public void setProgramID(String programID) {
        this.programID = programID;
    }

    public void setProgramPoints(String programPoints) {
        this.programPoints = programPoints;
    }

    public void setProgramTextColor(String programTextColor) {
        this.programTextColor = programTextColor;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void setProgramType(int programType) {
        this.programType = programType;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSroSettings(String sroSettings) {
        this.sroSettings = sroSettings;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public void setUpgradeRequirement(String upgradeRequirement) {
        this.upgradeRequirement = upgradeRequirement;
    }

    public void setVoucherDescription(String voucherDescription) {
        this.voucherDescription = voucherDescription;
    }

    public void setVoucherStripe(boolean voucherStripe) {
        this.voucherStripe = voucherStripe;
    }

    /**
     * Both full constructors reset this value to 0, and this setter is the only other writer.
     */
    public void setAvailablestatus(int availablestatus) {
        this.availablestatus = availablestatus;
    }

    public int getAvailablestatus() {
        return availablestatus;
    }

    /**
     * Calls Module.getRewardsArrayStringData only while the list is empty, so a list filled by the
     * constructor comes back unchanged and the raw strings are ignored. If the parse also returns
     * an empty list, each later call parses again.
     */
    public ArrayList<Rewards> getRewardsList() {
        if (rewardsList.isEmpty()) {
            rewardsList = Module.getRewardsArrayStringData(programTiersString, tierDescriptionString, tierIDString);
        }
        return rewardsList;
    }

    /**
     * Rebuilds the outlets from the six raw strings through Module.getOutletArrayStringData only
     * while the list is empty. A list that either constructor filled comes back unchanged, and an
     * empty parse result is parsed again on the next call.
     */
    public ArrayList<ParticipatingOutlet> getOutletList() {
        if (outletList.isEmpty()) {
            outletList = Module.getOutletArrayStringData(outletString, outletLongLatString, outletContactString,
                    outletAddressString, outletBuidingString, outletOpHoursString);
        }

        return outletList;
    }

    /**
     * Only stores the three strings. They take effect at the next getRewardsList call, and only if
     * rewardsList is still empty then, so calling this after the list is filled does not change
     * what getRewardsList returns.
     */
    public void setRewardsArrayStringData(String s_rewardsString, String s_descriptionString, String s_tierIDString) {
        this.programTiersString = s_rewardsString;
        this.tierDescriptionString = s_descriptionString;
        this.tierIDString = s_tierIDString;
    }

    /**
     * Stores the outlet names, long-lat, contact, address, building and opening-hours strings in
     * the order getOutletList passes them on. As with the rewards strings, they are used only
     * while outletList is empty.
     */
    public void setOutletArrayStringData(String s_outletString, String s_longlatString, String s_contactString, String s_addressString,
                                         String s_buidingString, String s_opHoursString) {
        this.outletString = s_outletString;
        this.outletLongLatString = s_longlatString;
        this.outletContactString = s_contactString;
        this.outletAddressString = s_addressString;
        this.outletBuidingString = s_buidingString;
        this.outletOpHoursString = s_opHoursString;
    }

    public String getNewsVoucherFlag() {
        return newsVoucherFlag;
    }

    public void setNewsVoucherFlag(String s_newsVoucherFlag) {
        this.newsVoucherFlag = s_newsVoucherFlag;
    }

}
