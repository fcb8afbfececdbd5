/*
 * Holds one participating outlet's name, address, hours, contact and coordinates. It extends Sugar
 * ORM's SugarRecord so instances can be saved to and loaded from the local database.
 */
package com.fendetor.singapore.objects;

import com.orm.SugarRecord;

public class ParticipatingOutlet extends SugarRecord
{
    private String outletID, outletName, outletBuiding, outletAddress, outletOpHours, outletContact;

    private double outletLongitude, outletLatitude;

    /**
     * Sugar ORM needs a no-arg constructor; this one sets every text field to empty and both
     * coordinates to 0 so the getters return no nulls.
     */
    public ParticipatingOutlet()
    {
        this.outletID = "";
        this.outletName = "";

        this.outletBuiding = "";
        this.outletAddress = "";

        this.outletLongitude = 0;
        this.outletLatitude = 0;

        this.outletOpHours = "";
        this.outletContact = "";
    }

    public ParticipatingOutlet(String outletID, String outletName, String outletBuiding, String outletAddress, double outletLongitude,
                               double outletLatitude,String outletOpHours,String outletContact)
    {
        this.outletID = outletID;
        this.outletName = outletName;

        this.outletBuiding = outletBuiding;
        this.outletAddress = outletAddress;

        this.outletLongitude = outletLongitude;
        this.outletLatitude = outletLatitude;

        this.outletOpHours = outletOpHours;
        this.outletContact = outletContact;
    }

    public String getOutletID() {
        return outletID;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getOutletBuiding() {
        return outletBuiding;
    }

    public String getOutletAddress() {
        return outletAddress;
    }

    public double getOutletLongitude() {
        return outletLongitude;
    }

    public double getOutletLatitude() {
        return outletLatitude;
    }

    public String getOutletOpHours()
    {
        // Turns each "<br>" into "\r\n" for display, so "9am<br>5pm" becomes two lines. A null
        // outletOpHours passed to the full constructor makes this throw NullPointerException.
        return this.outletOpHours.replace("<br>","\r\n");
    }

    public String getOutletContact()
    {
        return this.outletContact;
    }
}
