package com.fendetor.singapore.objects;

/**
 * One outlet of a retailer. The placeholder entry has id 0.
 */
public class RetailerLocation {
    private int id;
    private String location;

    public RetailerLocation(int id, String location) {
        this.id = id;
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }
}
