/*
 * Holds a retailer for the forms, filled through setters after the empty constructor. The outlet
 * list is stored as given, and getLocations returns that same list object.
 */
package com.fendetor.singapore.objects;

import java.util.List;

/**
 * A retailer with its outlets. The placeholder entry has id 0.
 */
public class Retailer {
    private int id;
    private String name;
    private List<RetailerLocation> locations;

    public Retailer() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RetailerLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<RetailerLocation> locations) {
        this.locations = locations;
    }
}
