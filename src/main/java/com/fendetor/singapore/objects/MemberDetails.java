/*
 * Plain holder for a member's card and points screen data, all kept as strings exactly as passed
 * in. No value is parsed or checked, so numeric-looking fields such as points stay text and
 * callers convert them themselves.
 */
package com.fendetor.singapore.objects;

public class MemberDetails
{
    private String progressPoints, cardTitle, cardPoints, accumulatedPoints, info1, info2, info3, info4, activeTab, tips, points,expiry,showUpgrade;

    /**
     * Leaves every field null, so each getter returns null unless the full constructor is used
     * instead.
     */
    public MemberDetails()
    {

    }

    /**
     * Arguments map one-to-one to the fields in declaration order and are stored as given, so a
     * null argument yields a null getter result.
     */
    public MemberDetails(String progressPoints,
                         String cardTitle,
                         String cardPoints,
                         String accumulatedPoints,

                         String info1,
                         String info2,
                         String info3,
                         String info4,

                         String activeTab,
                         String tips,
                         String points, String expiry, String showUpgrade)
    {
        this.progressPoints = progressPoints;
        this.cardTitle = cardTitle;
        this.cardPoints = cardPoints;
        this.accumulatedPoints = accumulatedPoints;

        this.info1 = info1;
        this.info2 = info2;
        this.info3 = info3;
        this.info4 = info4;

        this.activeTab = activeTab;
        this.tips = tips;
        this.points = points;
        this.expiry=expiry;
        this.showUpgrade=showUpgrade;
    }

    public String getProgressPoints() {
        return progressPoints;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getCardPoints() {
        return cardPoints;
    }

    public String getAccumulatedPoints() {
        return accumulatedPoints;
    }

    public String getInfo1() {
        return info1;
    }

    public String getInfo2() {
        return info2;
    }

    public String getInfo3() {
        return info3;
    }

    public String getInfo4() {
        return info4;
    }

    public String getActiveTab() {
        return activeTab;
    }

    public String getTips() {
        return tips;
    }

    public String getPoints() {
        return points;
    }

    public String getExpiry() {
        return expiry;
    }

    /**
     * expiry and showUpgrade are the only fields that can change after construction; all others
     * are fixed once built.
     */
    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getShowUpgrade() {
        return showUpgrade;
    }

    public void setShowUpgrade(String showUpgrade) {
        this.showUpgrade = showUpgrade;
    }
}
