/*
 * Holds a merchant's profile: identity, contact details, rating, gallery image URLs and a list of
 * reviews. PaidProgram builds one from its detail data.
 */
package com.fendetor.singapore.objects;

import java.util.ArrayList;

public class Merchant
{
    private String merchantID, merchantName, merchantInfo,merchantSubCategory, merchantLogoURL, merchantEmail,merchantWebsite;

    /**
     * Starts empty so the no-arg constructor never leaves getMerchantGalleryURLs returning null.
     * The full constructor replaces it with the caller's list reference, which may be null.
     */
    private ArrayList<String> merchantGalleryURLs = new ArrayList<String>();
    /**
     * Always starts empty and has no setter; reviews are added by calling getReviewList and
     * changing the returned live list.
     */
    private ArrayList<Review> reviewList = new ArrayList<Review>();

    private float merchantRating;

    public Merchant()
    {

    }

    public Merchant(String merchantID, String merchantLogoURL, String merchantName, String merchantInfo, String merchantSubCategory, float merchantRating, String merchantEmail, String merchantWebsite, ArrayList<String> merchantGalleryURLs)
    {
        this.merchantID = merchantID;
        this.merchantLogoURL = merchantLogoURL;
        this.merchantName = merchantName;
        this.merchantInfo = merchantInfo;
        this.merchantSubCategory = merchantSubCategory;
        // The rating arrives already as a float; PaidProgram parses it from text before calling
        // here.
        this.merchantRating = merchantRating;
        this.merchantEmail = merchantEmail;
        this.merchantWebsite = merchantWebsite;
        this.merchantGalleryURLs = merchantGalleryURLs;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantInfo() {
        return merchantInfo;
    }

    public String getMerchantLogoURL() {
        return merchantLogoURL;
    }

    public String getMerchantSubCategory() {
        return merchantSubCategory;
    }

    public float getMerchantRating() {
        return merchantRating;
    }

    public String getMerchantEmail() {
        return merchantEmail;
    }

    public String getMerchantWebsite() {
        return merchantWebsite;
    }

    public ArrayList<String> getMerchantGalleryURLs() {
        return merchantGalleryURLs;
    }

    public ArrayList<Review> getReviewList() {
        return reviewList;
    }

}
