package com.fendetor.singapore.objects;

import java.util.List;

/**
 * A product for the self-help receipt form with its categories and quantity choices. The
 * placeholder entry has a null id.
 */
public class MainProduct {
    private String id;
    private String name;
    private List<MainCategory> categories;
    private List<String> quantities;

    public MainProduct() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The name, which the spinner shows. */
    @Override
    public String toString() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MainCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<MainCategory> categories) {
        this.categories = categories;
    }

    public List<String> getQuantities() {
        return quantities;
    }

    public void setQuantities(List<String> quantities) {
        this.quantities = quantities;
    }
}
